/*
 * Fills and clears WeatherLocationActivity's one @BindView field, rcView, looking it up by id
 * under the given root view.
 */
package com.ralrefen.openlauncher.activity;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class WeatherLocationActivity_ViewBinding implements Unbinder {
    private WeatherLocationActivity target;

    public WeatherLocationActivity_ViewBinding(WeatherLocationActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a RecyclerView; the quoted field name is
        // used in that error message.
        target.rcView = Utils.findRequiredViewAsType(source, R.id.activity_weather_location_rcView, "field 'rcView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WeatherLocationActivity target = this.target;
        this.target = null;
        target.rcView = null;
    }
}
