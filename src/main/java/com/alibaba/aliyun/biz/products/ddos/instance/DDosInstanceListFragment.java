/*
 * Shows a list of DDoS instances for one region, fed by tab events and by requests. A refresh and
 * a load-more send the same instance-list request for the current regionId and differ only in
 * their callback: the refresh callback replaces the adapter's list, and the load-more callback
 * appends to it. On first entry the list is filled at once from instances the home activity
 * already holds. Events from the host can fill the list directly, or switch the region and trigger
 * a refresh.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeSimpleInstanceList;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;
import java.util.Map;

public class DDosInstanceListFragment extends AliyunListFragment<DDosInstanceAdapter>
        implements TabEventListener {
  public DDosInstanceAdapter adapter;
  public int pageSize = 12, pageIndex = 0;
  /**
   * This default holds until a showRegion event replaces it.
   */
  public String regionId = "cn-hangzhou";
  @Autowired(name = "pluginId_")
  public String pluginId = "32";

  public DDosInstanceListFragment() {
    setFragmentName(DDosInstanceListFragment.class.getSimpleName());
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_common_list;
  }

  @Override
  public void requestRefreshData() {
    DescribeSimpleInstanceList request = new DescribeSimpleInstanceList();
    request.regionId = regionId;
    CommonOneConsoleRequest wrap = new CommonOneConsoleRequest(request.product(),
            request.apiName(), request.regionId, request.buildJsonParams());
    Mercury.getInstance().fetchData(wrap, new DDosInstanceRefreshCallback(this));
    // The cast assumes the host activity is DDosHomeActivity. Any other host throws
    // ClassCastException here.
    if (isFirstIn()) {
      // show the instances already loaded by the home activity
      getAdapter().setList(((DDosHomeActivity) this.mActivity).mInstantceList);
      onLoadComplete();
    }
  }

  @Override
  public void requestData() {
    DescribeSimpleInstanceList request = new DescribeSimpleInstanceList();
    request.regionId = regionId;
    CommonOneConsoleRequest wrap = new CommonOneConsoleRequest(request.product(),
            request.apiName(), request.regionId, request.buildJsonParams());
    Mercury.getInstance().fetchData(wrap, new DDosInstanceLoadMoreCallback(this));
  }

  @Override
  public void onContentItemClick(AdapterView<?> parent, View view, int position) {

  }

  @Override
  public void initData() {

  }

  @Override
  public DDosInstanceAdapter getAdapter() {
    // The adapter is created lazily, so callbacks and events that call getAdapter() before
    // initialization share one instance.
    if (adapter == null) {
      adapter = new DDosInstanceAdapter(this.mActivity);
    }
    return adapter;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setNoResultsDescText(getString(R.string.ddos_use_pc_tip));
  }

  @Override
  public void onEvent(String eventName, Map<String, Object> params) {
    switch (eventName) {
      // fillInstance and fillInstanceCache are handled the same way: the list stored under
      // instanceList replaces the adapter's contents, and loading ends.
      case "fillInstance":
        getAdapter().setList((List) params.get("instanceList"));
        onLoadComplete();
        break;
      case "fillInstanceCache":
        getAdapter().setList((List) params.get("instanceList"));
        onLoadComplete();
        break;
      case "showRegion":
        // String.valueOf turns a missing regionId into the text "null" instead of failing.
        regionId = String.valueOf(params.get("regionId"));
        doRefresh();
        break;
    }
  }
}
