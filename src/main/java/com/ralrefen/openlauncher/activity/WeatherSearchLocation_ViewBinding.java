package com.ralrefen.openlauncher.activity;

import binding.ViewFinder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.EditTextExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherSearchLocation_ViewBinding implements Unbinder {
    private WeatherSearchLocation target;

    public WeatherSearchLocation_ViewBinding(WeatherSearchLocation target, View source) {
        this.target = target;

        target.etSearch = ViewFinder.requireView(source, R.id.activity_search_location_et, "field 'etSearch'", EditTextExt.class);
        target.rcView = ViewFinder.requireView(source, R.id.activity_search_location_rcView, "field 'rcView'", RecyclerView.class);
        target.tvNoData = ViewFinder.requireView(source, R.id.activity_search_location_tvNoData, "field 'tvNoData'", TextViewExt.class);
        target.pb = ViewFinder.requireView(source, R.id.activity_search_location_pb, "field 'pb'", ProgressBar.class);
    }
}
