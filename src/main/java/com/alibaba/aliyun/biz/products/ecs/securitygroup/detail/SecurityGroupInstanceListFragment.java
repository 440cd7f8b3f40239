/*
 * Lists the ECS instances in one security group and lets the user open an instance's monitor page
 * or remove the instance from the group. onActivityCreated reads the region, group and plugin ids
 * from the arguments. It then installs two callbacks: the one in refreshPageSize receives paged
 * results from requestData, and the one in getMoreCallback receives the first page from
 * requestRefreshData. Removal runs showMenu, then showRemoveDialog, then leaveSecurityGroup, then
 * removeFromList, and the static helpers at the bottom give the callbacks access to the fragment's
 * fields.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.LeaveSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.LeaveSecurityGroupResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 安全组下实例列表
 */
public class SecurityGroupInstanceListFragment extends AliyunListFragment<SecurityGroupInstanceListAdapter>
    implements SecurityGroupInstanceListAdapter.AdapterListener {
  /**
   * Created lazily in getAdapter and read by the callbacks through adapterOf.
   */
  public SecurityGroupInstanceListAdapter adapter;
  public String regionId;
  public String securityGroupId;
  public String pluginId;
  @Override
  public int getLayoutId() {
    return R.layout.fragment_security_group_instance_list;
  }

  @Override
  public SecurityGroupInstanceListAdapter getAdapter() {
    // The adapter is built once and reused, but it is handed the current listView on every call,
    // so a recreated list view gets bound to the same adapter.
    if (adapter == null) {
      adapter = new SecurityGroupInstanceListAdapter(hostActivity, this);
    }
    adapter.setListView(listView);
    return adapter;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    regionId = getArguments().getString("regionId");
    // The argument keys differ in form: regionId has no underscore, while the group and plugin ids
    // end in one.
    securityGroupId = getArguments().getString("securityGroupId_");
    pluginId = getArguments().getString("pluginId_");

    // The receiver is registered under this class's name, and onDestroyView unregisters it by that
    // same name. A broadcast whose result entry is missing, null or false causes no refresh.
    Bus.getInstance().regist(hostActivity, "security_group_add_instance", new Receiver(SecurityGroupInstanceListFragment.class.getName()) {
      @Override
      public void onReceiver(Map<String, Object> dataMap, Bundle storeBundle) {
        if (dataMap.containsKey("result")) {
          Boolean result = (Boolean) dataMap.get("result");
          if (result != null && result) {
            // 添加实例成功后刷新列表
            doRefresh();
          }
        }
      }
    });

    // The callback types are deliberately crossed with the field names: getMoreCallback holds the
    // first-page refresh handler, and refreshPageSize holds the further-page handler.
    getMoreCallback = new InstanceRefreshCallback(this);
    refreshPageSize = new InstanceGetMoreCallback(this);
    setNoResultsText(getString(R.string.monitor_no_data));
    setNoResultsDescText(getString(R.string.security_click_img_refresh));

    // With no group id yet, loading is deferred until setGroupId supplies one.
    if (!TextUtils.isEmpty(securityGroupId)) {
      doRefresh();
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Bus.getInstance().unregist(hostActivity, SecurityGroupInstanceListFragment.class.getName());
  }

  @Override
  public void requestData() {
    DescribeInstances describeInstances = new DescribeInstances();
    describeInstances.regionId = regionId;
    describeInstances.region = RegionUtil.getRegionByRegionId(regionId);
    // Page numbers sent to the server are one-based. After page 1 has been loaded,
    // getCurrentPage() returns 1, so this call asks for page 2.
    describeInstances.pageNumber = page.getCurrentPage() + 1;
    describeInstances.pageSize = pageSize;
    describeInstances.securityGroupId = securityGroupId;

    CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(),
        describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());
    // Results go to refreshPageSize, which is an InstanceGetMoreCallback, so they are appended to
    // the list.
    Mercury.getInstance().fetchData(request,
        Conditions.make(true, true, true),
        refreshPageSize);
  }

  /**
   * Can be called after creation; it triggers a reload whenever the new id is non-empty.
   */
  public void setGroupId(String groupId) {
    securityGroupId = groupId;
    if (!TextUtils.isEmpty(securityGroupId)) {
      doRefresh();
    }
  }

  @Override
  public void requestRefreshData() {
    DescribeInstances describeInstances = new DescribeInstances();
    describeInstances.regionId = regionId;
    describeInstances.region = RegionUtil.getRegionByRegionId(regionId);
    describeInstances.pageNumber = 1;
    describeInstances.pageSize = pageSize;
    describeInstances.securityGroupId = securityGroupId;

    CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(),
        describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());

    // fetchData can also return a result directly. On the first load that returned result is shown
    // at once, in addition to whatever the callback later delivers.
    CommonOneConsoleResult<DescribeInstancesResult> result = Mercury.getInstance().fetchData(request,
        Conditions.make(true, true, true),
        getMoreCallback);

    if (isFirstIn() && result != null && result.data != null && result.data.instances != null &&
        result.data.instances.instance != null) {
      adapter.setList(result.data.instances.instance);
      initList();
    }
  }

  /**
   * Read only through instanceListOf, by InstanceRefreshCallback when a refresh fails.
   */
  public List<InstanceAttributes> instanceList = null;

  // 数据成功&失败回调
  public GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> refreshPageSize;
  /**
   * Holds the InstanceRefreshCallback used by requestRefreshData.
   */
  public RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> getMoreCallback;


  /**
   * Deletes the first row whose instanceId matches, working on the adapter's own list, so no
   * refetch is needed after a successful removal.
   */
  public final void removeFromList(InstanceAttributes selectInstance) {
    List<InstanceAttributes> tmpList = adapterOf(this).getList();
    for (InstanceAttributes instance : tmpList) {
      if (instance.instanceId.equals(selectInstance.instanceId)) {
        tmpList.remove(instance);
        // Stopping right after the removal matters: continuing the for-each loop over a list that
        // has just been modified would throw ConcurrentModificationException.
        break;
      }
    }

    adapterOf(this).notifyDataSetChanged();
  }

  @Override
  public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
    InstanceAttributes instance = (InstanceAttributes) adapterView.getItemAtPosition(position);
    // The monitor page host depends on the environment: the production host when the mtop
    // environment is ONLINE, otherwise the test host. The instance id and region are then appended
    // as query parameters.
    final StringBuilder url = ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum
        .ONLINE ?
        new StringBuilder("https://app.example/app/console/cloudmonitor/pages/monitor"
            + "?wh_weex"
            + "=true") :
        new StringBuilder("https://market.test.example/app/console/cloudmonitor/pages/monitor"
            + "?wh_weex"
            + "=true");
    url.append("&id=")
        .append(instance.instanceId)
        .append("&regionId=")
        .append(instance.regionId);

    ARouter.getInstance().build("/weex/activity")
        .withString("url_", url.toString())
        .navigation();
  }

  public CommonDialog removeDialog = null;

  public final void showRemoveDialog(final InstanceAttributes attributes) {
    // CommonDialog.create receives the previous dialog, so repeated calls pass the existing
    // instance back in. Only the confirm button has an action, which removes the instance given
    // here.
    removeDialog = CommonDialog.create(hostActivity, removeDialog,
        getString(R.string.security_remove_security_group), "",
        getString(R.string.action_cancel),
        null, getString(R.string.action_confirm), new CommonDialog.DialogListener() {
          @Override
          public void buttonRClick() {
            callLeaveGroup(SecurityGroupInstanceListFragment.this, attributes);
          }
        });
    String head = getString(R.string.security_your_choice);
    // The highlighted span covers exactly the middle string. For example, if head has 4 characters
    // and the middle string has 3, the color applies to characters 4 through 6 (start 4, end 7
    // exclusive).
    int start = head.length();
    String simpleName = head + getString(R.string.security_one_instance);
    int end = simpleName.length();
    String message = simpleName + getString(R.string.security_remove_security_group_tip);

    try {
      if (removeDialog != null) {
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.text_primary)),
            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        removeDialog.setContentStyle(style);

        removeDialog.show();
      }
    } catch (Throwable ex) {
      // Any failure while styling or showing the dialog is logged, and the menu action then has no
      // visible effect.
      Logger.error(SecurityGroupInstanceListFragment.class.getSimpleName(), "ex: " + ex.getMessage());
    }
  }

  /**
   * 从安全组中移除ECS
   */
  public final void leaveSecurityGroup(final InstanceAttributes selectInstance) {
    // The request uses the instance's own regionId, not the fragment's regionId.
    LeaveSecurityGroup request = new LeaveSecurityGroup();
    request.instanceId = selectInstance.instanceId;
    request.securityGroupId = securityGroupId;
    CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(),
        request.apiName(), selectInstance.regionId, request.buildJsonParams());
    Mercury.getInstance().fetchData(consoleRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
        new DefaultCallback<CommonOneConsoleResult<LeaveSecurityGroupResult>>(hostActivity, "",
            getString(R.string.security_group_removing_instance)) {
          @Override
          public void onException(HandlerException exception) {
            super.onException(exception);
            AliyunUI.showNewToast(exception.getMessage(), 2);
          }

          @Override
          public void onSuccess(CommonOneConsoleResult<LeaveSecurityGroupResult> responseResult) {
            super.onSuccess(responseResult);
            // A success needs a non-empty requestId. When there is no data but there is a server
            // message, that message is shown. Every other case shows the generic failure toast.
            if (responseResult != null
                && responseResult.data != null
                && !TextUtils.isEmpty(responseResult.data.requestId)) {
              AliyunUI.showNewToast(getString(R.string.security_group_removing_instance_success), 1);
              callRemoveFromList(SecurityGroupInstanceListFragment.this, selectInstance);
            } else if (responseResult != null
                && responseResult.data == null
                && !TextUtils.isEmpty(responseResult.message)) {
              AliyunUI.showNewToast(responseResult.message, 2);
            } else {
              AliyunUI.showNewToast(getString(R.string.security_group_removing_instance_fail), 2);
            }
          }
        });
  }

  @Override
  public void initData() {
  }

  @Override
  public void showMenu(final InstanceAttributes attributes) {
    // The sheet has a single item, so index 0 is the removal action.
    ArrayList<UIActionSheet.ActionSheetItem> items = new ArrayList<UIActionSheet.ActionSheetItem>() {{
      add(new UIActionSheet.ActionSheetItem(
          SecurityGroupInstanceListFragment.this.getString(R.string.security_remove_security_group),
          UIActionSheet.COLOR_WRAN, 0
      ));
    }};
    AliyunUI.makeExtendActionSheet(hostActivity, "", items, new UIActionSheet.ExtendMenuItemClickListener() {
      @Override
      public void onItemClick(int anchorIndex, int itemIndex) {
        // The switch is on anchorIndex; itemIndex is not read.
        switch (anchorIndex) {
          case 0:
            callShowRemoveDialog(SecurityGroupInstanceListFragment.this, attributes);
            break;
          default:
            break;
        }
      }
    }).showMenu();
  }

  /**
   * These static accessors let the separate callback classes reach the fragment's fields and
   * methods.
   */
  public static SecurityGroupInstanceListAdapter adapterOf(SecurityGroupInstanceListFragment instance) {
    return instance.adapter;
  }

  public static List instanceListOf(SecurityGroupInstanceListFragment instance) {
    return instance.instanceList;
  }

  public static PullToRefreshListView refreshListViewOf(SecurityGroupInstanceListFragment instance) {
    return instance.pullToRefreshListView;
  }

  public static PullToRefreshListView pullToRefreshListViewOf(SecurityGroupInstanceListFragment instance) {
    return instance.pullToRefreshListView;
  }

  public static void callRemoveFromList(SecurityGroupInstanceListFragment instance, InstanceAttributes request) {
    instance.removeFromList(request);
  }

  public static void callLeaveGroup(SecurityGroupInstanceListFragment instance, InstanceAttributes request) {
    instance.leaveSecurityGroup(request);
  }

  public static void callShowRemoveDialog(SecurityGroupInstanceListFragment instance, InstanceAttributes request) {
    instance.showRemoveDialog(request);
  }

  /**
   * Both the refresh and the load-more page-size checks read the same pageSize.
   */
  public static int refreshPageSizeOf(SecurityGroupInstanceListFragment instance) {
    return instance.pageSize;
  }

  public static int getMorePageSizeOf(SecurityGroupInstanceListFragment instance) {
    return instance.pageSize;
  }
  
}
