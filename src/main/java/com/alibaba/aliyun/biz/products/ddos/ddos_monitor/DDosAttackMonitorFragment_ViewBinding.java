/*
 * Connects each of the fragment's annotated view fields to its view in the inflated layout, and
 * clears them again on unbind. The constructor runs on the UI thread and fails fast if a required
 * id is missing or has the wrong type.
 */
package com.alibaba.aliyun.biz.products.ddos.ddos_monitor;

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

public class DDosAttackMonitorFragment_ViewBinding implements Unbinder {
  private DDosAttackMonitorFragment target;

  @UiThread
  public DDosAttackMonitorFragment_ViewBinding(DDosAttackMonitorFragment target, View source) {
    this.target = target;

    target.instanceSwitcher = Utils.findRequiredViewAsType(source, R.id.instanceSwitch, "field 'instanceSwitcher'", DropdownFilterView.class);
    target.ipSwitcher = Utils.findRequiredViewAsType(source, R.id.ipSwitch, "field 'ipSwitcher'", DropdownFilterView.class);
    target.attackCount = Utils.findRequiredViewAsType(source, R.id.attackCount, "field 'attackCount'", TextView.class);
    target.attackCountArea = Utils.findRequiredViewAsType(source, R.id.attackCountArea, "field 'attackCountArea'", RelativeLayout.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", LineChart.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'rightArrow'", ImageView.class);
    target.selectionView = Utils.findRequiredViewAsType(source, R.id.time_selection, "field 'selectionView'", KHorizontalSelectionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DDosAttackMonitorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instanceSwitcher = null;
    target.ipSwitcher = null;
    target.attackCount = null;
    target.attackCountArea = null;
    target.total = null;
    target.rightArrow = null;
    target.selectionView = null;
  }
}
