/*
 * Binds the domain trade search activity's header, search input, filters, history list and content
 * flipper from its view tree, and nulls them all on unbind. Only fields are bound. No click
 * handling for the clear, search or history views is installed by this binding, so unbind has no
 * listeners to remove.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainTradeSearchActivity_ViewBinding implements Unbinder {
  private DomainTradeSearchActivity target;

  @UiThread
  public DomainTradeSearchActivity_ViewBinding(DomainTradeSearchActivity target) {
    // Searches the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainTradeSearchActivity_ViewBinding(DomainTradeSearchActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    // The ids search and input feed searchText and keywordInput; a wrong view class for either
    // throws IllegalStateException naming the field.
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchText'", TextView.class);
    target.keywordInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'keywordInput'", EditText.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clearButton'", ImageView.class);
    // The two DropdownFilterView fields come from the group1 and group2 ids in that order, so
    // swapping the ids swaps sortFilter and quickFilter.
    target.sortFilter = Utils.findRequiredViewAsType(source, R.id.group1_filterView, "field 'sortFilter'", DropdownFilterView.class);
    target.quickFilter = Utils.findRequiredViewAsType(source, R.id.group2_filterView, "field 'quickFilter'", DropdownFilterView.class);
    // moreFilterView and historyClearView are plain View, so their class in the layout is not
    // checked.
    target.moreFilterView = Utils.findRequiredView(source, R.id.more_filterView, "field 'moreFilterView'");
    target.typeLabel = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeLabel'", TextView.class);
    target.downArrow = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'downArrow'", ImageView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.his_list, "field 'historyView'", ListView.class);
    target.historyClearView = Utils.findRequiredView(source, R.id.history_clear, "field 'historyClearView'");
    // contentFlipper must be a FixedViewFlipper instance, or the type check throws naming the
    // field.
    target.contentFlipper = Utils.findRequiredViewAsType(source, R.id.content_flipper, "field 'contentFlipper'", FixedViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainTradeSearchActivity target = this.target;
    // Rejects a second unbind once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field on the activity is null, so handlers running later would see
    // null views.
    target.header = null;
    target.searchText = null;
    target.keywordInput = null;
    target.clearButton = null;
    target.sortFilter = null;
    target.quickFilter = null;
    target.moreFilterView = null;
    target.typeLabel = null;
    target.downArrow = null;
    target.historyView = null;
    target.historyClearView = null;
    target.contentFlipper = null;
  }
}
