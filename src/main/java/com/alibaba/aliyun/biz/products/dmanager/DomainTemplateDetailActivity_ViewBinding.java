/*
 * Looks up the header, more button, list and loading view of DomainTemplateDetailActivity by ID,
 * assigns them to its fields, and nulls them on unbind.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainTemplateDetailActivity_ViewBinding implements Unbinder {
  private DomainTemplateDetailActivity target;

  @UiThread
  public DomainTemplateDetailActivity_ViewBinding(DomainTemplateDetailActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainTemplateDetailActivity_ViewBinding(DomainTemplateDetailActivity target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    // The more button and the loading view are bound with findRequiredView, so the fields
    // receiving them hold only a View.
    target.moreButton = Utils.findRequiredView(source, R.id.more, "field 'moreButton'");
    target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", ListView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainTemplateDetailActivity target = this.target;
    // target is cleared first, so a second unbind throws rather than nulling fields again on a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.moreButton = null;
    target.listContent = null;
    target.loadingView = null;
  }
}
