/*
 * Binds the fragment's four time tabs and its monitor-type dropdown to views found by id under the
 * given root, and clears those fields again on unbind.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dropdownlevel.DropdownLevelView;

public class DnsMonitorDetailFragment_ViewBinding implements Unbinder {
  private DnsMonitorDetailFragment target;

  /**
   * Each lookup throws, naming the field, if its view is missing or has another type, so the
   * layout must contain all five ids.
   */
  @UiThread
  public DnsMonitorDetailFragment_ViewBinding(DnsMonitorDetailFragment target, View source) {
    this.target = target;

    target.time1TV = Utils.findRequiredViewAsType(source, R.id.time1_textView, "field 'time1TV'", TextView.class);
    target.time2TV = Utils.findRequiredViewAsType(source, R.id.time2_textView, "field 'time2TV'", TextView.class);
    target.time3TV = Utils.findRequiredViewAsType(source, R.id.time3_textView, "field 'time3TV'", TextView.class);
    target.time4TV = Utils.findRequiredViewAsType(source, R.id.time4_textView, "field 'time4TV'", TextView.class);
    target.switchDLV = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchDLV'", DropdownLevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DnsMonitorDetailFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time1TV = null;
    target.time2TV = null;
    target.time3TV = null;
    target.time4TV = null;
    target.switchDLV = null;
  }
}
