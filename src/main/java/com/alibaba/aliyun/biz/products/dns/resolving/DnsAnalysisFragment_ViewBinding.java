/*
 * Binds the analysis fragment's time-range labels, line chart and two container views from a root
 * view the caller supplies, and releases them on unbind. There is no window-based constructor, so
 * the fragment must pass its own inflated view.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.github.mikephil.charting.charts.LineChart;

public class DnsAnalysisFragment_ViewBinding implements Unbinder {
  private DnsAnalysisFragment target;

  @UiThread
  public DnsAnalysisFragment_ViewBinding(DnsAnalysisFragment target, View source) {
    this.target = target;

    // The four labels come from ids numbered 1 to 4 in order, and the field each id feeds is fixed
    // here, so reordering the layout ids changes which label a field refers to.
    target.sixHourView = Utils.findRequiredViewAsType(source, R.id.time1_textView, "field 'sixHourView'", TextView.class);
    target.oneDayView = Utils.findRequiredViewAsType(source, R.id.time2_textView, "field 'oneDayView'", TextView.class);
    target.sevenDayView = Utils.findRequiredViewAsType(source, R.id.time3_textView, "field 'sevenDayView'", TextView.class);
    target.selfDefineView = Utils.findRequiredViewAsType(source, R.id.time4_textView, "field 'selfDefineView'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    // These two are bound as plain View, so any view class in the layout is accepted and no cast
    // is checked.
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.unusableTipLayout = Utils.findRequiredView(source, R.id.unusable_tip_layout, "field 'unusableTipLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DnsAnalysisFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sixHourView = null;
    target.oneDayView = null;
    target.sevenDayView = null;
    target.selfDefineView = null;
    target.lineChart = null;
    target.contentContainer = null;
    target.unusableTipLayout = null;
  }
}
