package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.launcher.launcher2022.R;

/**
 * One page of the first splash pager: a single preview image, given as a drawable resource.
 */
public class SplashFragment extends Fragment {
    ImageView ivPreview;

    public static SplashFragment newInstance(int previewRes) {
        Bundle args = new Bundle();
        args.putInt("preview", previewRes);
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash_item, container, false);
        ButterKnife.bind(this, view);
        ivPreview.setImageResource(getArguments().getInt("preview"));
        return view;
    }
}
