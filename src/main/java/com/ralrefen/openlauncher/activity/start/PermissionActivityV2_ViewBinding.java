/*
 * Binds the eight views of the permission screen onto a PermissionActivityV2's fields and clears
 * them. The constructor finds each view under source by id and unbind nulls them, each meant to be
 * called once.
 */
package com.ralrefen.openlauncher.activity.start;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class PermissionActivityV2_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private PermissionActivityV2 target;

  public PermissionActivityV2_ViewBinding(PermissionActivityV2 target, View source) {
    this.target = target;

    // Every id must be present under source with the stated type, or the lookup throws; the quoted
    // name only labels that error.
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_permission_rlAll, "field 'rlAll'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.ivHelp = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp, "field 'ivHelp'", ImageView.class);
    target.ivHelp1 = Utils.findRequiredViewAsType(source, R.id.activity_permission_ivHelp1, "field 'ivHelp1'", ImageView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvOk, "field 'tvOk'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.activity_permission_pb, "field 'pb'", ProgressBar.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.activity_permission_tvSkip, "field 'tvSkip'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    PermissionActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second call throws rather than nulling the fields again.
    this.target = null;

    target.rlAll = null;
    target.tvTitle = null;
    target.ivHelp = null;
    target.ivHelp1 = null;
    target.tvMsg = null;
    target.tvOk = null;
    target.pb = null;
    target.tvSkip = null;
  }
}
