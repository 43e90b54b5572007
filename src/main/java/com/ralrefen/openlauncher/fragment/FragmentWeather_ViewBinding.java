/*
 * Links the weather page's fields to its layout. The constructor finds fourteen text views, the
 * hourly and daily lists and the refresh layout by id in the inflated view. unbind later drops
 * every one of those references.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWeather_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private FragmentWeather target;

  /**
   * source is the inflated page layout; the views found in it are written straight into the
   * fragment's package-visible fields.
   */
  public FragmentWeather_ViewBinding(FragmentWeather target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails at bind time, and the
    // quoted field name is what the error reports.
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvLocation, "field 'tvLocation'", TextViewExt.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvStatus, "field 'tvStatus'", TextViewExt.class);
    target.tvMaxMin = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvMaxMin, "field 'tvMaxMin'", TextViewExt.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_tvTemp, "field 'tvTemp'", TextViewExt.class);
    target.tvFeelsLike = Utils.findRequiredViewAsType(source, R.id.feelsLike_tvContent, "field 'tvFeelsLike'", TextViewExt.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.wind_tvContent, "field 'tvWind'", TextViewExt.class);
    target.tvHum = Utils.findRequiredViewAsType(source, R.id.hum_tvContent, "field 'tvHum'", TextViewExt.class);
    target.tvPress = Utils.findRequiredViewAsType(source, R.id.press_tvContent, "field 'tvPress'", TextViewExt.class);
    target.tvVisibility = Utils.findRequiredViewAsType(source, R.id.visibility_tvContent, "field 'tvVisibility'", TextViewExt.class);
    target.tvRain = Utils.findRequiredViewAsType(source, R.id.rain_tvContent, "field 'tvRain'", TextViewExt.class);
    target.tvAir = Utils.findRequiredViewAsType(source, R.id.air_tvContent, "field 'tvAir'", TextViewExt.class);
    target.tvAirMsg = Utils.findRequiredViewAsType(source, R.id.air_tvMsg, "field 'tvAirMsg'", TextViewExt.class);
    target.tvSunrise = Utils.findRequiredViewAsType(source, R.id.sun_tvContent, "field 'tvSunrise'", TextViewExt.class);
    target.tvSunset = Utils.findRequiredViewAsType(source, R.id.sun_tvSunset, "field 'tvSunset'", TextViewExt.class);
    target.rcHourly = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcHourly, "field 'rcHourly'", RecyclerView.class);
    target.rcDaily = Utils.findRequiredViewAsType(source, R.id.activity_weather_detail_rcDaily, "field 'rcDaily'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_weather_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentWeather target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment keeps none of the seventeen views.
    target.tvLocation = null;
    target.tvStatus = null;
    target.tvMaxMin = null;
    target.tvTemp = null;
    target.tvFeelsLike = null;
    target.tvWind = null;
    target.tvHum = null;
    target.tvPress = null;
    target.tvVisibility = null;
    target.tvRain = null;
    target.tvAir = null;
    target.tvAirMsg = null;
    target.tvSunrise = null;
    target.tvSunset = null;
    target.rcHourly = null;
    target.rcDaily = null;
    target.swipeRefreshLayout = null;
  }
}
