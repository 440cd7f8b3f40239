/*
 * Binds the search-condition activity's header field from the window or a given root, and nulls it
 * on unbind.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainTradeMineSearchConditionActivity_ViewBinding implements Unbinder {
  private DomainTradeMineSearchConditionActivity target;

  @UiThread
  public DomainTradeMineSearchConditionActivity_ViewBinding(DomainTradeMineSearchConditionActivity target) {
    // Uses the decor view, so the activity's content view must be set first or the header lookup
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainTradeMineSearchConditionActivity_ViewBinding(DomainTradeMineSearchConditionActivity target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainTradeMineSearchConditionActivity target = this.target;
    // Throws on a second call because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
