/*
 * Generated ButterKnife binding that fills the fragment's seven view fields from the inflated
 * layout and clears them again. The constructor looks up each view by id and casts it to the
 * field's type, naming the field so that a missing view can be reported. unbind sets every field
 * to null and drops the target, so a second call throws IllegalStateException. Because it runs
 * from ButterKnife.bind in onCreateView, the fields are set before onActivityCreated calls
 * initView.
 */
package com.alibaba.aliyun.biz.products.ddos.cc_monitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.widget.KHorizontalSelectionView;
import com.github.mikephil.charting.charts.LineChart;

public class CCAttackMonitorFragment_ViewBinding implements Unbinder {
  private CCAttackMonitorFragment target;

  @UiThread
  public CCAttackMonitorFragment_ViewBinding(CCAttackMonitorFragment target, View source) {
    this.target = target;

    target.instanceSwitcher = Utils.findRequiredViewAsType(source, R.id.instanceSwitch, "field 'instanceSwitcher'", DropdownFilterView.class);
    target.domainSwitcher = Utils.findRequiredViewAsType(source, R.id.domainSwitch, "field 'domainSwitcher'", DropdownFilterView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.attackCount = Utils.findRequiredViewAsType(source, R.id.attackCount, "field 'attackCount'", TextView.class);
    target.attackCountArea = Utils.findRequiredViewAsType(source, R.id.attackCountArea, "field 'attackCountArea'", RelativeLayout.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'rightArrow'", ImageView.class);
    target.selectionView = Utils.findRequiredViewAsType(source, R.id.time_selection, "field 'selectionView'", KHorizontalSelectionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCAttackMonitorFragment target = this.target;
    // Clearing target first is what makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instanceSwitcher = null;
    target.domainSwitcher = null;
    target.chart = null;
    target.attackCount = null;
    target.attackCountArea = null;
    target.rightArrow = null;
    target.selectionView = null;
  }
}
