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
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

/**
 * Binds the trade search screen's header, search box, filters, history list and content flipper.
 * No click listeners are attached here, so unbind only nulls fields.
 */
public class DomainTradeSearchActivity_ViewBinding implements Unbinder {
  private DomainTradeSearchActivity target;

  @UiThread
  public DomainTradeSearchActivity_ViewBinding(DomainTradeSearchActivity target) {
    // Searches the decor view, so this must run after the activity sets its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainTradeSearchActivity_ViewBinding(DomainTradeSearchActivity target, View source) {
    this.target = target;

    target.commonHeader = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'commonHeader'", KAliyunHeader.class);
    // searchButton must be a TextView or a subclass of it in the layout; any other widget fails
    // the type check and binding throws.
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchButton'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.input, "field 'editText'", EditText.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clearBtn'", ImageView.class);
    target.timeFilterView = Utils.findRequiredViewAsType(source, R.id.group1_filterView, "field 'timeFilterView'", DropdownFilterView.class);
    target.quickFilterView = Utils.findRequiredViewAsType(source, R.id.group2_filterView, "field 'quickFilterView'", DropdownFilterView.class);
    // moreFilter and clearHistoryBtn are bound as plain View and accept any widget type.
    target.moreFilter = Utils.findRequiredView(source, R.id.more_filterView, "field 'moreFilter'");
    target.typeSwitcher = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeSwitcher'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.down_arrow, "field 'arrow'", ImageView.class);
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.his_list, "field 'historyListView'", ListView.class);
    target.clearHistoryBtn = Utils.findRequiredView(source, R.id.history_clear, "field 'clearHistoryBtn'");
    target.contentFlipper = Utils.findRequiredViewAsType(source, R.id.content_flipper, "field 'contentFlipper'", FixedViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainTradeSearchActivity target = this.target;
    // Throws on a second call; the target is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonHeader = null;
    target.searchButton = null;
    target.editText = null;
    target.clearBtn = null;
    target.timeFilterView = null;
    target.quickFilterView = null;
    target.moreFilter = null;
    target.typeSwitcher = null;
    target.arrow = null;
    target.historyListView = null;
    target.clearHistoryBtn = null;
    target.contentFlipper = null;
  }
}
