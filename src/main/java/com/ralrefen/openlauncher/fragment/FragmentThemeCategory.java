/*
 * Page that shows the themes of one category in a two-column grid. The category comes in through
 * the constructor or the setter. It is written to the saved state as JSON and read back in
 * onCreate when the system rebuilds the page. onCreateView inflates and fills the grid once, keeps
 * that root view, and wraps it in a new frame each time the view is recreated.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ralrefen.openlauncher.adapter.ThemeItemAdapter;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.launcher.launcher2022.R;

import utils.Logger;

import app.popup.GridSpacingItemDecoration;

public class FragmentThemeCategory extends Fragment {

    @BindView(R.id.rcView)
    RecyclerView rcView;
    private FrameLayout container;
    private View rootView;

    private ThemeCategory category;

    public FragmentThemeCategory() {

    }

    /**
     * Any failure, such as a null category, is logged and leaves the grid empty. It runs only on
     * the first view creation, so the spacing decoration is added once.
     */
    public void initView() {
        Logger.debug("initView fragment theme category " + category);
        try {
            ThemeItemAdapter adapter = new ThemeItemAdapter(getContext());
            adapter.items.addAll(category.getList_themes());
            rcView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rcView.addItemDecoration(new GridSpacingItemDecoration(getContext(), 2));
            rcView.setAdapter(adapter);
        } catch (Exception e) {
            Logger.error("initView", e);
        }
    }

    /**
     * A page the system recreates comes back through the no-arg constructor; its category comes
     * back from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (category == null && savedInstanceState != null) {
            category = new Gson().fromJson(savedInstanceState.getString("category"), ThemeCategory.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson stores the category under the same key that onCreate reads.
        outState.putString("category", new Gson().toJson(category));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root can have only one parent, so the previous frame is emptied before the
        // root is added to a new one; otherwise addView would throw.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        this.container = new FrameLayout(getActivity());
        // Binding and initView run only when the root is first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme_category, container, false);
            ButterKnife.bind(this, rootView);

            initView();
        }
        this.container.addView(rootView);
        return this.container;
    }

    public FragmentThemeCategory(ThemeCategory category) {
        this.category = category;
    }

    public ThemeCategory getCategory() {
        return category;
    }

    public void setCategory(ThemeCategory category) {
        this.category = category;
    }
}
