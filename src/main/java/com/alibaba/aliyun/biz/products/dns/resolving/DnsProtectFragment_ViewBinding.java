/*
 * Connects the protection fragment's fields to the views under a root view the fragment passes in,
 * checking each view's class where one is given. It nulls those fields on unbind. Only fields are
 * bound and no click handling is installed, so unbinding has no listeners to detach.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.github.mikephil.charting.charts.LineChart;

public class DnsProtectFragment_ViewBinding implements Unbinder {
  private DnsProtectFragment target;

  @UiThread
  public DnsProtectFragment_ViewBinding(DnsProtectFragment target, View source) {
    this.target = target;

    // Both list items must be List_1 instances in the layout; any other class makes the lookup
    // throw IllegalStateException naming the field.
    target.defendFlowItem = Utils.findRequiredViewAsType(source, R.id.defendFlow, "field 'defendFlowItem'", List_1.class);
    target.defendQueryItem = Utils.findRequiredViewAsType(source, R.id.defendQuery, "field 'defendQueryItem'", List_1.class);
    // The id select_monthly_consumption feeds dateText, and dns_line_chart feeds lineChart. The
    // names do not match, so follow the ids when editing the layout.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.select_monthly_consumption, "field 'dateText'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.dns_line_chart, "field 'lineChart'", LineChart.class);
    target.listContentLayout = Utils.findRequiredViewAsType(source, R.id.list_content_layout, "field 'listContentLayout'", LinearLayout.class);
    target.noResultText = Utils.findRequiredViewAsType(source, R.id.no_result_text, "field 'noResultText'", TextView.class);
    target.attackHistoryTip = Utils.findRequiredViewAsType(source, R.id.attack_history_tip, "field 'attackHistoryTip'", TextView.class);
    target.noticeAlert = Utils.findRequiredViewAsType(source, R.id.alert, "field 'noticeAlert'", KAlertItem.class);
    // Bound without a type check, as plain View, like unusableTipLayout below.
    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.unusableTipLayout = Utils.findRequiredView(source, R.id.unusable_tip_layout, "field 'unusableTipLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DnsProtectFragment target = this.target;
    // Throws when called a second time, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no reference to these views, so any later use by the fragment
    // sees null.
    target.defendFlowItem = null;
    target.defendQueryItem = null;
    target.dateText = null;
    target.lineChart = null;
    target.listContentLayout = null;
    target.noResultText = null;
    target.attackHistoryTip = null;
    target.noticeAlert = null;
    target.contentContainer = null;
    target.unusableTipLayout = null;
  }
}
