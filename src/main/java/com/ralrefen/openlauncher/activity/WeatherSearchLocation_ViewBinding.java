/*
 * Fills and clears WeatherSearchLocation's four @BindView fields: the search field, the result
 * list, the no-data text and the progress bar, each looked up by id under the given root view.
 */
package com.ralrefen.openlauncher.activity;

import butterknife.internal.Utils;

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

        // Each lookup throws if its id is missing or the view is not of the given class, naming
        // the field in the message, so a layout change that drops one of these views fails when
        // the screen is bound rather than later.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.activity_search_location_et, "field 'etSearch'", EditTextExt.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_search_location_rcView, "field 'rcView'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.activity_search_location_tvNoData, "field 'tvNoData'", TextViewExt.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.activity_search_location_pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WeatherSearchLocation target = this.target;
        // The target is dropped first, then all four view fields are nulled, so neither the
        // binding nor the activity keeps references to the views.
        this.target = null;
        target.etSearch = null;
        target.rcView = null;
        target.tvNoData = null;
        target.pb = null;
    }
}
