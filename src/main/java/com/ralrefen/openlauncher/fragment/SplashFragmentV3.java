/*
 * Shows one numbered splash preview page with a check mark on the selected page. newInstance
 * stores the position in the arguments, and onCreate reads it back, so the fragment needs those
 * arguments before it is created. onCreateView inflates and binds the layout once, then marks page
 * 0 selected and every other page unselected. showSelected and showUnselected map positions 0 to
 * 17 to matching preview drawables and set or clear the check icon.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.launcher.launcher2022.R;

public class SplashFragmentV3 extends Fragment {

    @BindView(R.id.activity_splash_item_v3_ivDemo)
    ImageView ivPreview;
    @BindView(R.id.activity_splash_item_v3_ivCheck)
    ImageView ivCheck;

    private View itemView;
    private FrameLayout container;
    /**
     * Stays 0 until onCreate copies the value from the arguments.
     */
    private int position = 0;

    /**
     * Keeping position in the arguments lets it survive recreation, because the system restores a
     * fragment's arguments.
     */
    public static SplashFragmentV3 newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        SplashFragmentV3 fragment = new SplashFragmentV3();
        fragment.setArguments(args);
        return fragment;
    }

    public SplashFragmentV3() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance; a missing key gives 0.
        position = getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // itemView is reused, so it must leave its old parent before joining the new container.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // Inflation and binding happen only once; later calls keep the same views.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.activity_splash_item_v3, container, false);
            ButterKnife.bind(this, itemView);
        }
        // Every view creation resets the state: page 0 shows selected and all others unselected,
        // so a page marked selected earlier, say position 3, shows unselected after its view is
        // rebuilt.
        if (position == 0) {
            showSelected();
        } else showUnselected();
        this.container.addView(itemView);
        return this.container;
    }

    /**
     * Position n maps to drawable number n+1; position 4, for example, gives v3_w5_select. A
     * position outside 0 to 17 matches no case, so only the check icon changes.
     */
    public void showSelected() {
        ivCheck.setImageResource(R.drawable.splash_v3_ic_check);
        switch (position) {
            case 0: {
                ivPreview.setImageResource(R.drawable.v3_w1_select);
                break;
            }
            case 1: {
                ivPreview.setImageResource(R.drawable.v3_w2_select);
                break;
            }
            case 2: {
                ivPreview.setImageResource(R.drawable.v3_w3_select);
                break;
            }
            case 3: {
                ivPreview.setImageResource(R.drawable.v3_w4_select);
                break;
            }
            case 4: {
                ivPreview.setImageResource(R.drawable.v3_w5_select);
                break;
            }
            case 5: {
                ivPreview.setImageResource(R.drawable.v3_w6_select);
                break;
            }
            case 6: {
                ivPreview.setImageResource(R.drawable.v3_w7_select);
                break;
            }
            case 7: {
                ivPreview.setImageResource(R.drawable.v3_w8_select);
                break;
            }
            case 8: {
                ivPreview.setImageResource(R.drawable.v3_w9_select);
                break;
            }
            case 9: {
                ivPreview.setImageResource(R.drawable.v3_w10_select);
                break;
            }
            case 10: {
                ivPreview.setImageResource(R.drawable.v3_w11_select);
                break;
            }
            case 11: {
                ivPreview.setImageResource(R.drawable.v3_w12_select);
                break;
            }
            case 12: {
                ivPreview.setImageResource(R.drawable.v3_w13_select);
                break;
            }
            case 13: {
                ivPreview.setImageResource(R.drawable.v3_w14_select);
                break;
            }
            case 14: {
                ivPreview.setImageResource(R.drawable.v3_w15_select);
                break;
            }
            case 15: {
                ivPreview.setImageResource(R.drawable.v3_w16_select);
                break;
            }
            case 16: {
                ivPreview.setImageResource(R.drawable.v3_w17_select);
                break;
            }
            case 17: {
                ivPreview.setImageResource(R.drawable.v3_w18_select);
                break;
            }
        }
    }

    public void showUnselected() {
        // Clearing the drawable hides the check mark; the preview then uses the unselect variant
        // with the same n+1 mapping.
        ivCheck.setImageDrawable(null);
        switch (position) {
            case 0: {
                ivPreview.setImageResource(R.drawable.v3_w1_unselect);
                break;
            }
            case 1: {
                ivPreview.setImageResource(R.drawable.v3_w2_unselect);
                break;
            }
            case 2: {
                ivPreview.setImageResource(R.drawable.v3_w3_unselect);
                break;
            }
            case 3: {
                ivPreview.setImageResource(R.drawable.v3_w4_unselect);
                break;
            }
            case 4: {
                ivPreview.setImageResource(R.drawable.v3_w5_unselect);
                break;
            }
            case 5: {
                ivPreview.setImageResource(R.drawable.v3_w6_unselect);
                break;
            }
            case 6: {
                ivPreview.setImageResource(R.drawable.v3_w7_unselect);
                break;
            }
            case 7: {
                ivPreview.setImageResource(R.drawable.v3_w8_unselect);
                break;
            }
            case 8: {
                ivPreview.setImageResource(R.drawable.v3_w9_unselect);
                break;
            }
            case 9: {
                ivPreview.setImageResource(R.drawable.v3_w10_unselect);
                break;
            }
            case 10: {
                ivPreview.setImageResource(R.drawable.v3_w11_unselect);
                break;
            }
            case 11: {
                ivPreview.setImageResource(R.drawable.v3_w12_unselect);
                break;
            }
            case 12: {
                ivPreview.setImageResource(R.drawable.v3_w13_unselect);
                break;
            }
            case 13: {
                ivPreview.setImageResource(R.drawable.v3_w14_unselect);
                break;
            }
            case 14: {
                ivPreview.setImageResource(R.drawable.v3_w15_unselect);
                break;
            }
            case 15: {
                ivPreview.setImageResource(R.drawable.v3_w16_unselect);
                break;
            }
            case 16: {
                ivPreview.setImageResource(R.drawable.v3_w17_unselect);
                break;
            }
            case 17: {
                ivPreview.setImageResource(R.drawable.v3_w18_unselect);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
