/*
 * Fills ControlCenter's view fields from the inflated layout, one id per field, and clears all of
 * them on unbind. Each lookup uses findRequiredViewAsType, which throws when the id is absent or
 * the view is not of the named class, so the layout and these fields must change together. A field
 * added here also needs a matching null in unbind.
 */
package com.ralrefen.openlauncher.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.theme.ImageTheme;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ControlCenter_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it as the flag that the bindings are still live.
   */
  private ControlCenter target;

  /**
   * Every lookup searches below source, so each id must sit in that view tree.
   */
  public ControlCenter_ViewBinding(ControlCenter target, View source) {
    this.target = target;

    target.tvToast = Utils.findRequiredViewAsType(source, R.id.view_cc_tvToast, "field 'tvToast'", TextViewExt.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.view_control_center_llContent, "field 'llContent'", LinearLayout.class);
    // The seven status bar fields all come from ids with the view_control_center_status_bar
    // prefix: three text views and four images.
    target.statusBar_tvNetwork = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_tvNetwork, "field 'statusBar_tvNetwork'", TextViewExt.class);
    target.statusBar_ivSignal = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_ivSignal, "field 'statusBar_ivSignal'", ImageView.class);
    target.statusBar_ivAirPlace = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_ivAirPlane, "field 'statusBar_ivAirPlace'", ImageView.class);
    target.statusBar_tvBattery = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_tvBattery, "field 'statusBar_tvBattery'", TextViewExt.class);
    target.statusBar_ivBattery = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_ivBattery, "field 'statusBar_ivBattery'", ImageView.class);
    target.statusBar_tvMobileData = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_tvMobileData, "field 'statusBar_tvMobileData'", TextViewExt.class);
    target.statusBar_ivWifi = Utils.findRequiredViewAsType(source, R.id.view_control_center_status_bar_ivWifi, "field 'statusBar_ivWifi'", ImageView.class);
    // Typed as CCItemDb, so these two tiles get its square sizing, theming and countdown support.
    target.ccMute = Utils.findRequiredViewAsType(source, R.id.ccMute, "field 'ccMute'", CCItemDb.class);
    target.ccRotation = Utils.findRequiredViewAsType(source, R.id.ccRotation, "field 'ccRotation'", CCItemDb.class);
    // The four network toggles are bound as ImageTheme views rather than plain ImageViews.
    target.ivMobileData = Utils.findRequiredViewAsType(source, R.id.ivMobileData, "field 'ivMobileData'", ImageTheme.class);
    target.ivAirplane = Utils.findRequiredViewAsType(source, R.id.ivAirplane, "field 'ivAirplane'", ImageTheme.class);
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.ivWifi, "field 'ivWifi'", ImageTheme.class);
    target.ivBlueTooth = Utils.findRequiredViewAsType(source, R.id.ivBlueTooth, "field 'ivBlueTooth'", ImageTheme.class);
    // Brightness and volume use the same four-view shape: a CardView, a background image, a view
    // from a _Selected id and an icon from a view_cc_ id.
    target.cvBrightness = Utils.findRequiredViewAsType(source, R.id.cvBrightness, "field 'cvBrightness'", CardView.class);
    target.brightnessIvBg = Utils.findRequiredViewAsType(source, R.id.brightnessIvBg, "field 'brightnessIvBg'", ImageView.class);
    target.brightnessSelected = Utils.findRequiredViewAsType(source, R.id.cvBrightness_Selected, "field 'brightnessSelected'", ImageView.class);
    target.ivBrightnessChange = Utils.findRequiredViewAsType(source, R.id.view_cc_ivBrightness, "field 'ivBrightnessChange'", ImageView.class);
    target.cvVolume = Utils.findRequiredViewAsType(source, R.id.cvVolume, "field 'cvVolume'", CardView.class);
    target.volumeIvBg = Utils.findRequiredViewAsType(source, R.id.volumeIvBg, "field 'volumeIvBg'", ImageView.class);
    target.volumeSelected = Utils.findRequiredViewAsType(source, R.id.cvVolume_Selected, "field 'volumeSelected'", ImageView.class);
    target.ivVolumeChange = Utils.findRequiredViewAsType(source, R.id.view_cc_ivVolume, "field 'ivVolumeChange'", ImageView.class);
    // Screen mirroring takes four views: a card, a row layout, an icon and a text view.
    target.cvScreenMirroring = Utils.findRequiredViewAsType(source, R.id.cvScreenMirroring, "field 'cvScreenMirroring'", CardView.class);
    target.llScreenMirroring = Utils.findRequiredViewAsType(source, R.id.llScreenMirroring, "field 'llScreenMirroring'", LinearLayout.class);
    target.ivScreenMirroring = Utils.findRequiredViewAsType(source, R.id.ivScreenMirroring, "field 'ivScreenMirroring'", ImageView.class);
    target.tvScreenMirroring = Utils.findRequiredViewAsType(source, R.id.tvScreenMirroring, "field 'tvScreenMirroring'", TextViewExt.class);
    // The mp fields read ids with the view_cc_mp prefix.
    target.mpTvTitle = Utils.findRequiredViewAsType(source, R.id.view_cc_mp_tvTitle, "field 'mpTvTitle'", TextViewExt.class);
    target.mpTvArtist = Utils.findRequiredViewAsType(source, R.id.view_cc_mp_tvArtist, "field 'mpTvArtist'", TextViewExt.class);
    target.mpIvPlayPause = Utils.findRequiredViewAsType(source, R.id.view_cc_mp_ivPlayPause, "field 'mpIvPlayPause'", ImageView.class);
    target.mpIvPrev = Utils.findRequiredViewAsType(source, R.id.view_cc_mp_ivPrev, "field 'mpIvPrev'", ImageView.class);
    target.mpIvNext = Utils.findRequiredViewAsType(source, R.id.view_cc_mp_ivNext, "field 'mpIvNext'", ImageView.class);
    // Twelve CCItemDb tiles, bound in order from view_cc_iv0 through view_cc_iv11 into dbIv0
    // through dbIv11.
    target.dbIv0 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv0, "field 'dbIv0'", CCItemDb.class);
    target.dbIv1 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv1, "field 'dbIv1'", CCItemDb.class);
    target.dbIv2 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv2, "field 'dbIv2'", CCItemDb.class);
    target.dbIv3 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv3, "field 'dbIv3'", CCItemDb.class);
    target.dbIv4 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv4, "field 'dbIv4'", CCItemDb.class);
    target.dbIv5 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv5, "field 'dbIv5'", CCItemDb.class);
    target.dbIv6 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv6, "field 'dbIv6'", CCItemDb.class);
    target.dbIv7 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv7, "field 'dbIv7'", CCItemDb.class);
    target.dbIv8 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv8, "field 'dbIv8'", CCItemDb.class);
    target.dbIv9 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv9, "field 'dbIv9'", CCItemDb.class);
    target.dbIv10 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv10, "field 'dbIv10'", CCItemDb.class);
    target.dbIv11 = Utils.findRequiredViewAsType(source, R.id.view_cc_iv11, "field 'dbIv11'", CCItemDb.class);
    target.llNetwork = Utils.findRequiredViewAsType(source, R.id.view_control_center_llNetwork, "field 'llNetwork'", LinearLayout.class);
    target.llMpController = Utils.findRequiredViewAsType(source, R.id.view_control_center_mp_controller, "field 'llMpController'", LinearLayout.class);
    target.ivMpCast = Utils.findRequiredViewAsType(source, R.id.ivMpCast, "field 'ivMpCast'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so a second unbind hits the check above and throws.
    this.target = null;

    // Nulling every field drops the target's references to the views of this layout.
    target.tvToast = null;
    target.llContent = null;
    target.statusBar_tvNetwork = null;
    target.statusBar_ivSignal = null;
    target.statusBar_ivAirPlace = null;
    target.statusBar_tvBattery = null;
    target.statusBar_ivBattery = null;
    target.statusBar_tvMobileData = null;
    target.statusBar_ivWifi = null;
    target.ccMute = null;
    target.ccRotation = null;
    target.ivMobileData = null;
    target.ivAirplane = null;
    target.ivWifi = null;
    target.ivBlueTooth = null;
    target.cvBrightness = null;
    target.brightnessIvBg = null;
    target.brightnessSelected = null;
    target.ivBrightnessChange = null;
    target.cvVolume = null;
    target.volumeIvBg = null;
    target.volumeSelected = null;
    target.ivVolumeChange = null;
    target.cvScreenMirroring = null;
    target.llScreenMirroring = null;
    target.ivScreenMirroring = null;
    target.tvScreenMirroring = null;
    target.mpTvTitle = null;
    target.mpTvArtist = null;
    target.mpIvPlayPause = null;
    target.mpIvPrev = null;
    target.mpIvNext = null;
    // The twelve tiles are released in the same order in which they were bound.
    target.dbIv0 = null;
    target.dbIv1 = null;
    target.dbIv2 = null;
    target.dbIv3 = null;
    target.dbIv4 = null;
    target.dbIv5 = null;
    target.dbIv6 = null;
    target.dbIv7 = null;
    target.dbIv8 = null;
    target.dbIv9 = null;
    target.dbIv10 = null;
    target.dbIv11 = null;
    target.llNetwork = null;
    target.llMpController = null;
    target.ivMpCast = null;
  }
}
