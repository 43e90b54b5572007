/*
 * Stores the name and description text views of a search result row into
 * WeatherSearchLocationAdapter.ViewHolder, looking up each by id and checking that it is a
 * TextViewExt before the holder is bound.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WeatherSearchLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeatherSearchLocationAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public WeatherSearchLocationAdapter$ViewHolder_ViewBinding(WeatherSearchLocationAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.item_search_location_tvName, "field 'tvName'", TextViewExt.class);
        // tvDes later receives the address with a " - " prefix.
        viewHolder.tvDes = Utils.findRequiredViewAsType(view, R.id.item_search_location_tvDes, "field 'tvDes'", TextViewExt.class);
    }
}
