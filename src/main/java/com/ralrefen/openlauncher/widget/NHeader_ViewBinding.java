package com.ralrefen.openlauncher.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/**
 * Binds NHeader's fields to the views of the notification_header layout.
 */
public class NHeader_ViewBinding implements Unbinder {
  private NHeader target;

  public NHeader_ViewBinding(NHeader target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextViewExt.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextViewExt.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextViewExt.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.sbPosition = Utils.findRequiredViewAsType(source, R.id.sbPosition, "field 'sbPosition'", SeekBar.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextViewExt.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextViewExt.class);
    target.ivPrev = Utils.findRequiredViewAsType(source, R.id.ivPrev, "field 'ivPrev'", ImageView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sbVolume, "field 'sbVolume'", SeekBar.class);
    target.clAll = Utils.findRequiredViewAsType(source, R.id.cl_all, "field 'clAll'", ConstraintLayout.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurViewNotification.class);
    target.ivVolumeUp = Utils.findRequiredViewAsType(source, R.id.ivVolumeUp, "field 'ivVolumeUp'", ImageView.class);
    target.ivVolumeDown = Utils.findRequiredViewAsType(source, R.id.ivVolumeDown, "field 'ivVolumeDown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvDate = null;
    target.ivLock = null;
    target.tvLabel = null;
    target.tvArtist = null;
    target.ivClose = null;
    target.ivThumbnail = null;
    target.sbPosition = null;
    target.tvPosition = null;
    target.tvDuration = null;
    target.ivPrev = null;
    target.ivPlayPause = null;
    target.ivNext = null;
    target.sbVolume = null;
    target.clAll = null;
    target.blurView = null;
    target.ivVolumeUp = null;
    target.ivVolumeDown = null;
  }
}
