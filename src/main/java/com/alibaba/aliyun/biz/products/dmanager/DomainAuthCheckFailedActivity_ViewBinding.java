/*
 * Looks up the header, loading view and reason text of DomainAuthCheckFailedActivity by ID,
 * assigns them to its fields, and clears them on unbind.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainAuthCheckFailedActivity_ViewBinding implements Unbinder {
  private DomainAuthCheckFailedActivity target;

  @UiThread
  public DomainAuthCheckFailedActivity_ViewBinding(DomainAuthCheckFailedActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainAuthCheckFailedActivity_ViewBinding(DomainAuthCheckFailedActivity target,
      View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'headerView'", KAliyunHeader2.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.reasonText = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reasonText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainAuthCheckFailedActivity target = this.target;
    // target is cleared first, so a second unbind throws. The fields are then nulled so the
    // activity keeps no view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.loadingView = null;
    target.reasonText = null;
  }
}
