/*
 * Shows a single image page. newInstance stores a drawable id in the arguments under "preview",
 * and onCreateView inflates the layout from getLayoutRes, binds ivPreview with ButterKnife and
 * loads the image from that argument. A subclass changes the page only by overriding getLayoutRes.
 */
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
        return withPreview(new SplashFragment(), previewRes);
    }

    /**
     * Being generic, this lets a subclass factory get back its own type without a cast. Keeping
     * the id in the arguments rather than in a field means it comes back when the system recreates
     * the fragment.
     */
    static <T extends SplashFragment> T withPreview(T fragment, int previewRes) {
        Bundle args = new Bundle();
        args.putInt("preview", previewRes);
        fragment.setArguments(args);
        return fragment;
    }

    int getLayoutRes() {
        return R.layout.activity_splash_item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        // This reads the argument withPreview stored, so a fragment built with the bare
        // constructor has no arguments to read here.
        ivPreview.setImageResource(getArguments().getInt("preview"));
        return view;
    }
}
