/*
 * Wires views from a layout into SearchActivity fields and later clears them. The constructor
 * finds each view by resource id inside the source view and assigns it to the matching field,
 * casting it to the declared widget type where one is given. unbind releases the activity and
 * nulls every field the constructor set. Binding must come before unbind, and unbind may run only
 * once.
 */
package com.alibaba.aliyun.biz.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // With no source given, lookups search the activity window's whole decor view, so the layout
    // must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when a required view is absent; this
    // field and clearInput are taken as plain View with no cast.
    target.clearHistoryBtn = Utils.findRequiredView(source, R.id.clear_history_all, "field 'clearHistoryBtn'");
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.his_list, "field 'historyListView'", ListView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'back'", RelativeLayout.class);
    target.hotKey = Utils.findRequiredViewAsType(source, R.id.hotKey, "field 'hotKey'", GridView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", RelativeLayout.class);
    target.hotKeyArea = Utils.findRequiredViewAsType(source, R.id.hotKeyArea, "field 'hotKeyArea'", RelativeLayout.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.clearInput = Utils.findRequiredView(source, R.id.clearInput, "field 'clearInput'");
    target.loadingArea = Utils.findRequiredViewAsType(source, R.id.loadingArea, "field 'loadingArea'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearHistoryBtn = null;
    target.historyListView = null;
    target.back = null;
    target.hotKey = null;
    target.history = null;
    target.hotKeyArea = null;
    target.search = null;
    target.input = null;
    target.clearInput = null;
    target.loadingArea = null;
  }
}
