package com.ralrefen.openlauncher.activity;

import viewbinding.ViewFinder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ThemeActivity_ViewBinding implements Unbinder {
  private ThemeActivity target;

  public ThemeActivity_ViewBinding(ThemeActivity target, View source) {
    this.target = target;

    target.pb = ViewFinder.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvNoData = ViewFinder.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextViewExt.class);
  }

}
