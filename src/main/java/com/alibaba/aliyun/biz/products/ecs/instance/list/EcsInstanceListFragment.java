/*
 * Shows the cloud server instances of one region in a paged pull-to-refresh list, and drives batch
 * renewal, password change and reboot from that list. The host tab sends "showRegion", "tabSwitch"
 * or "edit" events through onEvent. A region change clears the selection and refreshes, which runs
 * requestRefreshData with the refresh callback; loading more runs requestData with the get-more
 * callback. Both callbacks fill the adapter through the static accessors at the end of this class.
 * Edit mode turns the list into multiple choice, whose checked positions sit one above adapter
 * indexes, and a successful password change opens a restart dialog that reboots the changed
 * instances. Bus receivers are registered in onActivityCreated after the views exist and removed
 * in onDestroyView.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuFactory;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuInterface;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuListener;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferConsts;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferInstanceActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferRegionActivity;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryTransitionCount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RebootInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionCountResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RebootInstanceResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

@SPM("a2c3c.10426904")
public class EcsInstanceListFragment extends AliyunListFragment<EcsInstanceListAdapter> implements TabEventListener,EcsInstanceListMenuListener {
    /**
     * Region whose instances are listed; assigned only by showRegion and read by both page
     * requests, the reboot requests and the monitor page link.
     */
    private String regionId = null;

    /**
     * Read by the refresh callback's error path through getInstanceList.
     */
    private List<InstanceAttributes> instanceList = null;
    /**
     * Copy of the adapter's items taken on entering edit mode and handed back to the adapter on
     * leaving it; the same list object is cleared and refilled each time.
     */
    private List<InstanceAttributes> backupInstanceList = new ArrayList<InstanceAttributes>();
    private String pluginId;

    /**
     * Receives the switch-to-image request from the footer button; until setListener is called the
     * tap does nothing.
     */
    private EcsInstanceListFramgentListener listener = null;

    //接口
    public interface EcsInstanceListFramgentListener{
        /**
         * Called when the footer's go-to-image button is tapped.
         */
        public void switchImage();
    }

    public static final String LOG_TAG = "EcsInstanceListFragment";
    /**
     * Request code for the password change screen; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    public final static int REQUEST_CODE = 55;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ecs_list;
    }

    @Override
    public void initData() {

    }

    public EcsInstanceListFragment(){
        super();
        setFragmentName(EcsInstanceListFragment.class.getSimpleName());
    }

    /**
     * Both callbacks are created in initViews and reach back into this fragment through the static
     * accessors at the end of the class.
     */
    private RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> refreshCallback;
    private GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> getMoreCallback;
    /**
     * onDestroyView saves the list's current mode here and initViews applies it, so the choice
     * mode carries over to a recreated view.
     */
    private int choiceMode = ListView.CHOICE_MODE_NONE;

    private KAlertItem alertItem;
    private DropdownFilterView<ListPopDownDialog.FilterOption> regionSwitcher;
    private CheckBox checkAllBox;
    private TextView renewButton;
    private TextView passwordButton;
    private TextView summaryView;
    private RelativeLayout controlPanel;
    private RelativeLayout imageFooter;
    private Button gotoImageButton;

    private EcsInstanceListMenuInterface menu;

    private EcsInstanceListAdapter adapter;

    private CommonDialog restartDialog = null;
    private CommonDialog renewDialog = null;
    /**
     * One entry per region from the last migration query; cleared and refilled on each successful
     * answer and passed whole to the region picker.
     */
    private ArrayList<QueryTransitionCountResult> transitionCounts = new ArrayList<QueryTransitionCountResult>();

    /**
     * Every receiver uses this class name as its tag, which is what onDestroyView passes to
     * unregist to drop them all together. The list-changing events call doRefresh, while the
     * transfer-time event only repeats the migration query.
     */
    private void registerBusReceivers() {
        Bus.getInstance().regist(hostActivity, "ecs_image_add",
                new Receiver(EcsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        // The map must carry "fromType" as an Integer, since it is unboxed here;
                        // only the value 17 shows the image footer.
                        if ((Integer) map.get("fromType") == 17) {
                            showControlPanelTemporarily();
                        }
                    }
                });
        Bus.getInstance().regist(hostActivity, "update_ecs_list",
                new Receiver(EcsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        doRefresh();
                    }
                });
        Bus.getInstance().regist(hostActivity, "pay_success",
                new Receiver(EcsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        doRefresh();
                    }
                });
        Bus.getInstance().regist(hostActivity, "set_transfer_time_success",
                new Receiver(EcsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        fetchTransitionCounts();
                    }
                });
        Bus.getInstance().regist(hostActivity, "host_ssh_update",
                new Receiver(EcsInstanceListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        // The adapter exists only after getAdapter has run; the redraw lets the
                        // rows show the update.
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Lets each row open its per-instance action menu; does nothing until onActivityCreated has
     * built the menu.
     */
    private EcsInstanceListAdapter.AdapterListener adapterListener=new EcsInstanceListAdapter.AdapterListener() {
        @Override
        public void showActionSheet(InstanceAttributes attributes) {
            if (menu != null) {
                menu.showMenu(attributes);
            }
        }
    };

    /**
     * Runs once from onActivityCreated and needs rootView and listView from the base class. It
     * binds the widgets, wires every click handler, creates the two paging callbacks and starts
     * the migration query.
     */
    private void initViews() {
        alertItem = rootView.findViewById(R.id.alert);
        regionSwitcher = rootView.findViewById(R.id.regionSwitcher);
        regionSwitcher.setVisibility(View.GONE);
        renewButton = rootView.findViewById(R.id.renew);
        passwordButton = rootView.findViewById(R.id.password);
        controlPanel = rootView.findViewById(R.id.controlPanel);
        checkAllBox = rootView.findViewById(R.id.checkall);
        summaryView = rootView.findViewById(R.id.sumary);
        // Reapplies the mode saved by onDestroyView; this is CHOICE_MODE_NONE on first creation.
        listView.setChoiceMode(choiceMode);
        imageFooter=rootView.findViewById(R.id.image_footer);
        gotoImageButton=rootView.findViewById(R.id.goto_image_page);
        gotoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.switchImage();
                }
            }
        });
        // The banner stays hidden until the migration query finds instances to move.
        alertItem.setVisibility(View.GONE);

        alertItem.setJumpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("ECS_Con", "Migrate");
                // Counts the regions that still have appointed or unappointed instances and
                // remembers the last such region. For results A(0,0), B(2,1) and C(0,3), count
                // drops from 3 to 2, so the region picker opens. With only B non-zero, count is 1
                // and B's instance list opens directly. With all results zero, nothing happens.
                if (transitionCounts != null && transitionCounts.size() != 0){
                    int count = transitionCounts.size();
                    String regionID = null;
                    for(QueryTransitionCountResult result : transitionCounts) {
                        if (result.appointed == 0 && result.unAppointed == 0){
                            count = count - 1;
                        }else {
                            regionID = result.regionId;
                        }
                    }
                    if (count > 1){
                        EcsTransferRegionActivity.launch(getActivity(), transitionCounts);
                    }else if (count == 1 && !TextUtils.isEmpty(regionID)){
                        EcsTransferInstanceActivity.launch(getActivity(), regionID);
                    }
                }
            }
        });
        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("ECS_Con", "SelectAll");
                // Adapter index i sits at list position i + 1, so the loops set positions 1
                // through size; getCheckedPositions undoes the shift.
                int size = getInstanceAdapter().getCount();
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    for (int i = 0; i < size; i++) {
                        getCheckAllListView().setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        getUncheckAllListView().setItemChecked(i + 1, false);
                    }

                }
                // Redraws the rows so their checkboxes follow the new checked state, then recounts
                // the summary.
                getInstanceAdapter().notifyDataSetChanged();
                updateSelectionUi();
            }
        });

        // Starts hidden. Its handler still requires multiple-choice mode and at least one checked
        // row.
        passwordButton.setVisibility(View.GONE);
        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListView().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }

                List<Integer> selectedPositions = getCheckedPositions();
                if (selectedPositions == null || selectedPositions.size() <= 0) {
                    return;
                }


                ArrayList<String> instanceIds = new ArrayList<String>();
                int size = getInstanceAdapter().getCount();
                long now = System.currentTimeMillis();
                String regionId = "";
                for (int selected : selectedPositions) {
                    // Checked positions past the last adapter item are skipped.
                    if (selected >= size) {
                        continue;
                    }
                    InstanceAttributes instance = (InstanceAttributes) getInstanceAdapter().getItem(selected);

                    // Instances whose expiry time parses to now or earlier are left out. The
                    // region sent along is that of the first instance kept, and it stays empty if
                    // none is kept.
                    if(TimeUtils.parseTimeHHMMToLong(instance.expiredTime) <= now){
                        continue;
                    }

                    instanceIds.add(instance.instanceId);
                    if(TextUtils.isEmpty(regionId)){
                        regionId = instance.regionId;
                    }
                }

                // The result returns through onActivityResult with REQUEST_CODE, which opens the
                // restart dialog.
                Intent intent = new Intent(getPasswordActivity(), EcsPasswordChangeActivity.class);
                intent.putStringArrayListExtra("param_instance_id_list",instanceIds);
                intent.putExtra("regionId",regionId);
                getPasswordResultActivity().startActivityForResult(intent, REQUEST_CODE);
            }
        });

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChoiceListView().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }

                TrackUtils.count("ECS_Con", "RenewConfirm");
                List<Integer> selectedPositions = getCheckedPositions();
                if (selectedPositions == null || selectedPositions.size() <= 0) {
                    return;
                }

                ArrayList<InstanceAttributes> instances = new ArrayList<InstanceAttributes>();
                int size = getInstanceAdapter().getCount();
                int delCount=0;
                for (int selected : selectedPositions) {
                    if (selected >= size) {
                        continue;
                    }
                    InstanceAttributes instance = (InstanceAttributes) getInstanceAdapter().getItem(selected);
                    // Instances whose charge type is "postpaid", in any letter case, are counted
                    // in delCount and left out of the order. For example, 5 checked rows with 2
                    // postpaid give delCount 2 and an order list of 3.
                    if(instance.instanceChargeType.toLowerCase().equals("postpaid")){
                        delCount++;
                        continue;
                    }
                    instances.add(instance);
                }

                // With nothing dropped, the order screen opens at once. Otherwise a dialog states
                // how many were dropped, or says nothing needs renewal when all were dropped; its
                // button opens the order only for a non-empty list.
                if(delCount==0){
                    EcsListConfirmOrderActivity.launch(getActivity(),instances,getRegionId());
                }else{
                    String alertMeg=String.format(getString(R.string.ecs_instance_renew_del_tip),delCount);
                    if (instances.isEmpty()) {
                        alertMeg=getString(R.string.ecs_instance_no_need_renew);
                    }
                    showRenewDialog(alertMeg,instances);
                }
            }
        });

        // These are the callbacks that requestRefreshData and requestData pass with their
        // requests.
        refreshCallback = new EcsInstanceListRefreshCallback(this);
        getMoreCallback = new EcsInstanceListGetMoreCallback(this);
        setNoResultsText(hostActivity.getString(R.string.ecs_no_result));
        setNoResultsDescText(hostActivity.getString(R.string.ecs_no_result_desc));
        setBlankPageActivityData(null);

        // First migration query; the "set_transfer_time_success" bus event repeats it.
        fetchTransitionCounts();
    }

    /**
     * Queries per-region migration counts and turns them into the notice banner. The banner is
     * hidden on an error, an empty result or all-zero totals, and shown otherwise. Totals of 2
     * appointed and 3 unappointed show type 2 with the count 3; totals of 4 appointed and 0
     * unappointed show type 3 with the finished text.
     */
    private void fetchTransitionCounts() {
        Mercury.getInstance().fetchData(new QueryTransitionCount(), new GenericsCallback<CommonMobileResult<List<QueryTransitionCountResult>>>(){
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                getAlertItemForNotice().setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CommonMobileResult<List<QueryTransitionCountResult>> response) {
                    if (response == null){
                        return;
                    }
                // The raw result list is stored before it is checked for null or empty.
                EcsTransferConsts.saveEcsTransitionMsgContent(response.result);
                    // Cleared before the emptiness check, so an empty answer also empties the list
                    // that the banner's click handler reads.
                    transitionCounts.clear();
                    String explanation = null;
                    int appointedTotal = 0;
                    int unAppointedTotal = 0;
                    if (response.result == null || response.result.size() == 0){
                        getAlertItemForNotice().setVisibility(View.GONE);
                        return;
                    }
                    for (QueryTransitionCountResult result : response.result) {
                        if (result != null){
                            appointedTotal += result.appointed;
                            unAppointedTotal += result.unAppointed;
                            transitionCounts.add(result);
                            // The first non-empty description among the results becomes the shared
                            // explanation. Later ones are ignored, and an answer with no
                            // description leaves the previous explanation in place.
                            if(explanation == null && !TextUtils.isEmpty(result.descContent)) {
                                explanation = result.descContent;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(explanation)){
                        EcsTransferConsts.setExplanation(explanation);
                    }

                    if(appointedTotal + unAppointedTotal == 0){
                        getAlertItemForNotice().setVisibility(View.GONE);
                    }else {
                        getAlertItemForNotice().setVisibility(View.VISIBLE);
                        if (unAppointedTotal > 0) {
                            getAlertItemForNotice().setType(2);
                            getAlertItemForNotice().setNotice(String.format(getString(R.string.ecs_cloud_server_move), unAppointedTotal));
                        }else {
                            getAlertItemForNotice().setType(3);
                            getAlertItemForNotice().setNotice(getString(R.string.ecs_subscribe_transition_finished));
                        }
                    }
            }
        });
    }

    /**
     * Turns the ListView's checked array into adapter indexes by subtracting one from each key.
     * Keys whose value is false, which can remain after unchecking, are dropped; list key 3 with
     * value true becomes adapter index 2.
     */
    private List<Integer> getCheckedPositions() {
        List<Integer> selectedPositions = new ArrayList<>();
        SparseBooleanArray array = listView.getCheckedItemPositions();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                key = key - 1;
                if (array.valueAt(i)) {
                    selectedPositions.add(key);
                }
            }
        }
        return selectedPositions;
    }

    private void updateSelectionUi() {
        StringBuilder builder = new StringBuilder();
        int selectedCount = getCheckedPositions().size();
        // getString needs the fragment attached, so fixed text is used when it is not.
        if (isAdded()) {
            builder.append(getString(R.string.ecs_instance_selected_prefix));
        } else {
            builder.append("已选择");
        }
        // Renew is enabled only when at least one row is checked; the password button is not
        // touched here.
        if (selectedCount > 0) {
            renewButton.setEnabled(true);
        } else {
            renewButton.setEnabled(false);
        }
        if (isAdded()) {
            builder.append(selectedCount).append(getString(R.string.ecs_instance_selected_subfix));
        } else {
            builder.append(selectedCount).append("个实例");
        }
        summaryView.setText(builder.toString());
        if (adapter.getCount() > 0) {
            checkAllBox.setEnabled(true);
        } else {
            checkAllBox.setEnabled(false);
        }
        // Check-all shows whether every row is checked. With 0 rows and 0 checked it reads as
        // checked but is disabled by the test above.
        if (selectedCount == adapter.getCount()) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to "1" when the arguments carry no plugin id; getArguments must not return
        // null here.
        pluginId = getArguments().getString("pluginId_", "1");

        // Resets the base class's first-entry state, which showRegion and requestRefreshData
        // consult through testFirstIn and isFirstIn.
        resetFirstIn();

        // Views are bound before the receivers are registered, since several receivers touch them.
        initViews();
        registerBusReceivers();

        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshing needs a region; without one, only a toast is shown.
                if (TextUtils.isEmpty(getRegionId())) {
                    AliyunUI.showToast(getString(R.string.ecs_please_select_area));
                    return;
                }

                doRefresh();
                viewFlipper.setDisplayedChild(2);
            }
        });

        /**
         * 更多
         */
        menu = EcsInstanceListMenuFactory.build(EcsInstanceListMenuFactory.buildId(1, 0, null));
        // The menu needs the host activity and this fragment as its listener before any row can
        // open it.
        menu.setListener(hostActivity, this);
    }

    private Activity getPasswordActivity() {
        return hostActivity;
    }

    private Activity getPasswordResultActivity() {
        return hostActivity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled password change are ignored, and super is not
        // called.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showRestartDialog(data);
        }
    }

    @Override
    public void onActivityTextClick(String text) {
        super.onActivityTextClick(text);
        TrackUtils.count("ECS_Con", "Blank_Entry");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Saves the current choice mode so initViews can reapply it to the next view.
        choiceMode = listView.getChoiceMode();
        // Removes all receivers that registerBusReceivers tagged with this class name.
        Bus.getInstance().unregist(hostActivity,EcsInstanceListFragment.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onEvent(String event, Map<String, Object> paramsMap) {
        // Events that arrive while the fragment is detached are dropped, since the handlers need
        // views and resources.
        if (getActivity() == null || getContext() == null) return;
        if ("edit".equals(event)) {
            // The "editStatus" value must be a Boolean. Both region events call showRegion with
            // the "regionId" value.
            setEditStatus((Boolean) paramsMap.get("editStatus"));
        }
        if ("showRegion".equals(event)) showRegion((String) paramsMap.get("regionId"));//refresh
        if ("tabSwitch".equals(event)) showRegion((String) paramsMap.get("regionId"));
    }

    /**
     * Creates the adapter once and gives it the current listView on every call, so a rebuilt view
     * gets the same adapter with its data.
     */
    @Override
    public EcsInstanceListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new EcsInstanceListAdapter(hostActivity, adapterListener);
        }
        adapter.setListView(listView);
        return adapter;
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // In multiple-choice mode the ListView has already toggled the position, so the row's
        // checkbox is set to match and the summary is recounted.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(listView.isItemChecked(position));
            adapter.notifyDataSetChanged();

            updateSelectionUi();
        } else {
            InstanceAttributes instance = (InstanceAttributes) parent.getItemAtPosition(position);
            StringBuilder sb;
            // Outside multiple choice, a tap opens the instance's monitoring page through the web
            // route. The host depends on whether the app runs against the online environment, and
            // the query carries the instance id and the fragment's region.
            if(ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE){
                sb=new StringBuilder("https://app.console.example/app/console/cloudmonitor/pages/monitor?wh_weex=true");
            }else{
                sb=new StringBuilder("https://pre.console.example/app/console/cloudmonitor/pages/monitor?wh_weex=true");
            }
            sb.append("&id=")
                    .append(instance.instanceId)
                    .append("&regionId=").append(regionId);
            ARouter.getInstance().build("/weex/activity").withString("url_",sb.toString()).navigation();

            TrackUtils.count("ECS_Con", "InstanceActivity");

        }
    }


    /**
     * Clears the checks before refreshing so old positions do not mark rows of the new region,
     * then resets check-all and the summary.
     */
    public void regionChanged() {
        listView.clearChoices();
        doRefresh();

        if (checkAllBox.isChecked()) checkAllBox.setChecked(false);
        updateSelectionUi();
        TrackUtils.count("ECS_Con", "SwitchRegion");
    }

    @Override
    public void requestData() {
        // Loads the next page: pageNumber is the base class's current page plus one, so after page
        // 1 this asks for page 2 with the same page size.
        DescribeInstances request = new DescribeInstances();
        request.regionId = getRegionId();
        request.region=RegionUtil.getRegionByRegionId(request.regionId);
        request.pageNumber = this.page.getCurrentPage() + 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());

        // The get-more callback appends the rows and decides whether more pages exist.
        Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true), getMoreCallback);
        canLoad = true;
    }

    @Override
    public void requestRefreshData() {
        // Always asks for page 1; the refresh callback replaces the adapter's list.
        DescribeInstances request = new DescribeInstances();
        request.regionId = getRegionId();
        request.region=RegionUtil.getRegionByRegionId(request.regionId);
        request.pageNumber = 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), request.regionId, request.buildJsonParams());

        CommonOneConsoleResult<DescribeInstancesResult> response = Mercury.getInstance().fetchData(commonRequest, Conditions.make(true, true, true), refreshCallback);
        // On first entry, a usable value returned directly by fetchData is shown at once and the
        // list is initialised; the callback is still passed with the request.
        if (isFirstIn() && response != null && response.data != null && response.data.instances != null && response.data.instances.instance != null) {
            adapter.setList(response.data.instances.instance);
            initList();
        }
        canLoad = true;
    }

    /**
     * Checks are cleared first. Entering edit mode copies the adapter's items into
     * backupInstanceList, makes that the adapter's list, switches to multiple choice and shows the
     * control panel. Leaving puts backupInstanceList back, turns choice off and hides the panel.
     * Both paths reset the buttons, check-all and the summary.
     */
    public void setEditStatus(boolean status) {
        listView.clearChoices();
        if (status) {
            backupInstanceList.clear();
            backupInstanceList.addAll(adapter.getList());

            adapter.setList(backupInstanceList);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            controlPanel.setVisibility(View.VISIBLE);
            TrackUtils.count("ECS_Con", "BatchRenew");
        } else {
            adapter.setList(backupInstanceList);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            controlPanel.setVisibility(View.GONE);
        }
        renewButton.setEnabled(false);
        passwordButton.setEnabled(false);
        checkAllBox.setChecked(false);
        updateSelectionUi();
        adapter.notifyDataSetChanged();
    }

    public void setListener(EcsInstanceListFramgentListener listener) {
        this.listener = listener;
    }

    /**
     * A new region is stored and refreshed. The same region refreshes again only when testFirstIn
     * reports a first entry, so "a" followed by "a" otherwise refreshes once.
     */
    public void showRegion(String regionId) {
        boolean isFrist = testFirstIn();
        if (this.regionId != null && this.regionId.equals(regionId)) {
            if (!isFrist) {
                return;
            }
        } else {
            this.regionId = regionId;
        }
        regionChanged();
    }

    /**
     * Shows the image footer with an upward animation only if it is hidden, then hides it again
     * after 3000 ms if it is still visible. The down animation is skipped when the fragment no
     * longer has an activity.
     */
    private void showControlPanelTemporarily() {
        if (imageFooter.getVisibility() == View.GONE) {
            imageFooter.setVisibility(View.VISIBLE);
            imageFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.domain_register_up));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (imageFooter.getVisibility() == View.VISIBLE) {
                        imageFooter.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            imageFooter.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.domain_register_down));
                        }
                    }
                }
            }, 3000);
        }

    }

    /**
     * Reads the ids returned by the password screen; a missing list counts as 0 in the message.
     * Confirming passes the ids to rebootInstances, which returns at once for null.
     */
    private void showRestartDialog(Intent data) {
        final ArrayList<String> instanceIds = data.getStringArrayListExtra("result_instance_id_list");
        int count = instanceIds == null ? 0 : instanceIds.size();
        restartDialog = CommonDialog.create(hostActivity, restartDialog, String.format(getString(R.string.ecs_instance_need_restart), count),
                getString(R.string.ecs_reset_pwd_restart), getString(R.string.action_cancel), null,
                getString(R.string.confirm), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        rebootInstances(instanceIds);
                    }
                });
        if (restartDialog != null) {
            try {
                // An exception from show is caught, so the fragment carries on without the dialog.
                restartDialog.show();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Informational dialog with only a middle button. That button opens the order screen with the
     * remaining instances and does nothing if every checked instance was dropped.
     */
    private void showRenewDialog(String alertMeg,final ArrayList<InstanceAttributes> instances) {
        renewDialog = CommonDialog.create(hostActivity, renewDialog, getString(R.string.security_tips),
                alertMeg, null, getString(R.string.oss_known), null, new CommonDialog.DialogListener() {
                    @Override
                    public void buttonMClick() {
                        if(instances!=null && instances.size()>0){
                            EcsListConfirmOrderActivity.launch(getActivity(),instances,getRegionId());
                        }
                    }
                });
        if (renewDialog != null) {
            try {
                renewDialog.show();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Sends one reboot request per id, each against the fragment's current region, and toasts each
     * result separately. A request id means the instance is rebooting, a message without data is
     * shown as given, and anything else shows the failure text.
     */
    private void rebootInstances(List<String> instanceIds) {
        if (instanceIds == null) {
            return;
        }
        for (String instanceId : instanceIds) {
            RebootInstance request = new RebootInstance();
            request.instanceId = instanceId;
            String region=RegionUtil.getRegionByRegionId(getRegionId());
            CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), region, request.buildJsonParams());
            Mercury.getInstance().fetchData(commonRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<RebootInstanceResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<RebootInstanceResult> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                        AliyunUI.showNewToast(getRebootActivity().getString(R.string.ecs_instance_rebooting), 1);
                    } else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                        AliyunUI.showNewToast(result.message, 2);
                    } else {
                        AliyunUI.showNewToast(getRebootFailActivity().getString(R.string.ecs_instance_reboot_fail), 2);
                    }
                }
            });
        }
    }

    private Activity getRebootActivity() {
        return hostActivity;
    }

    private Activity getRebootFailActivity() {
        return hostActivity;
    }

    private ListView getCheckAllListView() {
        return listView;
    }

    private ListView getUncheckAllListView() {
        return listView;
    }

    private EcsInstanceListAdapter getInstanceAdapter() {
        return adapter;
    }

    private ListView getListView() {
        return listView;
    }

    private ListView getChoiceListView() {
        return listView;
    }

    private String getRegionId() {
        return regionId;
    }

    /**
     * These package accessors let the two paging callbacks read this fragment's private state; the
     * two page-size accessors, and likewise the two list-view accessors, return the same field.
     */
    public static List getInstanceList(EcsInstanceListFragment fragment) {
        return fragment.instanceList;
    }

    public static EcsInstanceListAdapter getInstanceAdapter(EcsInstanceListFragment fragment) {
        return fragment.adapter;
    }

    public static int getRefreshPageSize(EcsInstanceListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getRefreshListView(EcsInstanceListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static int getLoadMorePageSize(EcsInstanceListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getLoadMoreListView(EcsInstanceListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    private KAlertItem getAlertItemForNotice(){
        return alertItem;
    }

}
