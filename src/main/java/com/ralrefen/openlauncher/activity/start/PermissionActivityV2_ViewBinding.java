package com.ralrefen.openlauncher.activity.start;

import bindutil.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/**
 * Binds PermissionActivityV2's fields from the v2 layout. Every id and type listed must exist
 * there.
 */
public class PermissionActivityV2_ViewBinding implements Unbinder {
  private PermissionActivityV2 target;

  /**
   * source is the inflated v2 tree, and results are assigned directly into target's
   * package-visible fields.
   */
  public PermissionActivityV2_ViewBinding(PermissionActivityV2 target, View source) {
    this.target = target;

    // The description string repeats the field name, so renaming a field means changing it too.
    target.rlAll = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_rlAll, "field 'rlAll'", RelativeLayout.class);
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.ivHelp = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_ivHelp, "field 'ivHelp'", ImageView.class);
    target.ivHelp1 = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_ivHelp1, "field 'ivHelp1'", ImageView.class);
    target.tvMsg = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.tvOk = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_tvOk, "field 'tvOk'", TextViewExt.class);
    target.pb = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_pb, "field 'pb'", ProgressBar.class);
    target.tvSkip = ViewFinder.findRequiredViewAsType(source, R.id.activity_permission_tvSkip, "field 'tvSkip'", TextViewExt.class);
  }
}
