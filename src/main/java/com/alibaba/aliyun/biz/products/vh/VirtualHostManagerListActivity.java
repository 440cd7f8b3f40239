/*
 * Shows the user's virtual hosts as a paged list and lets them renew hosts one at a time from each
 * row or in a batch. Loading follows the base list activity: getRefreshResultList asks for page 1
 * and getMoreResultList for the next page. HostRefreshCallback and HostMoreCallback bind those
 * results through the static accessors here. Batch mode switches the list view to multiple choice
 * and swaps the header for a second header and control panel, and confirmRenew turns the checked
 * rows into renew orders. List positions run one ahead of adapter positions, and every conversion
 * between them uses that offset of one.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.VirtualHost;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request.ListHosts;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listview.utils.Page;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SPM("a2c3c.12160537")
@Route(path = "/vm/home", extras = -2147483645)
public class VirtualHostManagerListActivity extends AliyunListActivity<VirtualHostManagerListAdapter> implements View.OnClickListener {
    /**
     * These are the status values launch accepts; only STATUS_URGENT_RENEW changes anything, by
     * setting renewType to "renewals".
     */
    public static final int STATUS_NORMAL_RENEW = 0;
    public static final int STATUS_URGENT_RENEW = 1;
    public KAliyunHeader2 header;
    public VirtualHostManagerListAdapter hostAdapter;
    public LinearLayout editLayout;
    public RelativeLayout secondHeaderLayout;
    public LinearLayout batchBackLayout;
    public TextView cancelText;
    public TextView confirmText;
    /**
     * Holds a copy of the adapter's hosts taken when entering batch mode, which is put back into
     * the adapter when leaving it.
     */
    public List<VirtualHost> backupHosts = new ArrayList<>();
    public TextView summaryText;
    public RelativeLayout controlPanel;
    public CheckBox checkAll;

    /**
     * Comes from the intent extra set by launch and is sent with every ListHosts request. When it
     * is non-empty, the adapter is marked urgent and batch-renew tracking uses the Hosting_Renew
     * category.
     */
    public String renewType;

    // accessors used by the list callbacks
    public static VirtualHostManagerListAdapter adapterOf(VirtualHostManagerListActivity activity) {
        return activity.hostAdapter;
    }

    /**
     * Several accessors return the same thing under different names: listViewForCheck,
     * listViewForUncheck, listViewForRefresh and listViewForBind all return mContentListView, and
     * pageOf and pageForBind both return mPage.
     */
    public static ListView listViewForCheck(VirtualHostManagerListActivity activity) {
        return activity.mContentListView;
    }

    public static Page pageOf(VirtualHostManagerListActivity activity) {
        return activity.mPage;
    }

    public static ListView listViewForUncheck(VirtualHostManagerListActivity activity) {
        return activity.mContentListView;
    }

    /**
     * These expose the private selection update and the inherited refresh to code outside the
     * class.
     */
    public static void updateSelectionStateOf(VirtualHostManagerListActivity activity) {
        activity.updateSelectionState();
    }

    public static void refreshOf(VirtualHostManagerListActivity activity) {
        activity.doRefresh();
    }

    public static void showRefreshResult(VirtualHostManagerListActivity activity) {
        activity.showResult();
    }

    public static ListView listViewForRefresh(VirtualHostManagerListActivity activity) {
        return activity.mContentListView;
    }

    public static ListView listViewForBind(VirtualHostManagerListActivity activity) {
        return activity.mContentListView;
    }

    public static Page pageForBind(VirtualHostManagerListActivity activity) {
        return activity.mPage;
    }

    public static void showMoreResult(VirtualHostManagerListActivity activity) {
        activity.showResult();
    }

    /**
     * Wires the header, the batch-mode controls and the select-all box, sets the empty-list texts
     * and registers for the payment event. It reads the view fields, so onCreate must look them up
     * first.
     */
    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualHostManagerListActivity.this.finish();
            }
        });

        header.setTitle("云虚拟主机管理");
        editLayout.setOnClickListener(this);

        // The second header starts hidden; only setBatchMode shows it.
        secondHeaderLayout.setVisibility(View.GONE);
        batchBackLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total = VirtualHostManagerListActivity.this.hostAdapter.getCount();
                if (((CheckBox) v).isChecked()) {//checked
                    for (int i = 0; i < total; i++) {
                        // Adapter item i is list position i + 1, matching getCheckedPositions,
                        // which subtracts one; item 0 is checked at list position 1.
                        mContentListView.setItemChecked(i + 1, true);
                    }
                } else {//non-checked
                    for (int i = 0; i < total; i++) {
                        mContentListView.setItemChecked(i + 1, false);
                    }
                }
                // The rows are redrawn so each checkbox picks up its new checked state, and then
                // the summary is recounted.
                VirtualHostManagerListActivity.this.hostAdapter.notifyDataSetChanged();
                updateSelectionState();
            }
        });
        setBlankPageActivityData(null);
        setNoResultText("您竟然还没有云虚拟主机?");
        setNoResultDescText(getString(R.string.ecs_no_result_desc));

        // The receiver is registered under the class name, which onDestroy uses to unregister it;
        // each payment-success event reloads the list.
        Bus.getInstance().regist(getApplicationContext(), "virtual_pay_success", new Receiver(VirtualHostManagerListActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> receiverDO, Bundle params) {
                doRefresh();
            }
        });
    }

    /**
     * Recomputes the batch-mode controls from the list view's checked positions. Confirm is
     * enabled only when at least one host is checked. Select-all is enabled only when the adapter
     * has hosts, and it is checked only when every host is checked. The summary shows the count.
     */
    private void updateSelectionState() {
        StringBuilder sb = new StringBuilder();

        int selectedCount = getCheckedPositions().size();
        sb.append("已选择");
        if (selectedCount > 0) {
            confirmText.setEnabled(true);
        } else {
            confirmText.setEnabled(false);
        }

        //if we have data
        if (hostAdapter.getCount() > 0) {
            checkAll.setEnabled(true);
        } else {
            checkAll.setEnabled(false);
        }

        // With no hosts and nothing checked both counts are 0, so select-all ends up checked but
        // disabled.
        if (hostAdapter.getCount() == selectedCount) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        sb.append(selectedCount).append("个云虚拟主机");

        summaryText.setText(sb.toString());

        //if we have data
        if (hostAdapter.getCount() > 0) {
            checkAll.setEnabled(true);
        } else {
            checkAll.setEnabled(false);
        }
    }

    @Override
    public void getMoreResultList() {
        // Requests the page after the current one with the same page size and renew type, and
        // HostMoreCallback appends it. Example: current page 2 with size 10 asks for page 3.
        Mercury.getInstance().fetchData(new ListHosts(renewType, mPage.getCurrentPage() + 1, mPage.getPageSize()), new HostMoreCallback(this));
    }

    @Override
    public void getRefreshResultList() {
        //load host list
        CommonMobileResult<List<VirtualHost>> hostListResult = Mercury.getInstance().fetchData(new ListHosts(renewType, 1, mPage.getPageSize()), new HostRefreshCallback(this));
        if (isFirstIn()) {
            if (hostListResult != null && hostListResult.result != null) {
                hostAdapter.setList(hostListResult.result);
            }
            showCacheResult();
            // As in HostRefreshCallback, the edit button follows the host count only outside batch
            // mode.
            if (mContentListView != null && mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
                editLayout.setVisibility(hostListResult != null && hostListResult.result != null && hostListResult.result.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {
        // Clicks only matter in batch mode. The row checkbox mirrors whatever checked state the
        // list view reports for that list position, and then the rows and the summary are
        // refreshed.
        if (mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(mContentListView.isItemChecked(position));
            hostAdapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both leave batch mode, which restores the saved hosts.
            case R.id.batch_back_linearLayout:
            case R.id.cancel_textView:
                setBatchMode(false);
                break;
            case R.id.edit:
                setBatchMode(true);
                // The tracking category separates urgent-renew lists (renewType set) from the
                // normal list.
                if (!TextUtils.isEmpty(renewType)) {
                    TrackUtils.count("Hosting_Renew", "BatchRenew");
                } else {
                    TrackUtils.count("Host_Con", "BatchRenew");
                }
                break;
            case R.id.confirm:
                // confirmRenew does nothing outside batch mode, but the ConfirmOrder count is
                // recorded either way.
                confirmRenew();
                TrackUtils.count("Host_Con", "ConfirmOrder");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // renewType is read first because getAdapter and both list loaders use it.
        renewType = getIntent().getStringExtra("renewType");

        super.onCreate(savedInstanceState);
        // View lookups come after super.onCreate. initView then wires these views and doRefresh
        // starts the first load, so this order has to hold.
        header = (KAliyunHeader2) findViewById(R.id.common_header);

        editLayout = (LinearLayout) findViewById(R.id.edit);
        secondHeaderLayout = (RelativeLayout) findViewById(R.id.header2);
        batchBackLayout = (LinearLayout) findViewById(R.id.batch_back_linearLayout);
        cancelText = (TextView) findViewById(R.id.cancel_textView);
        controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
        summaryText = (TextView) findViewById(R.id.sumary);
        confirmText = (TextView) findViewById(R.id.confirm);
        checkAll = (CheckBox) findViewById(R.id.checkall);

        initView();
        doRefresh();
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virtual_host_manager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the payment-success receiver that initView registered under the same key.
        Bus.getInstance().unregist(getApplicationContext(), VirtualHostManagerListActivity.class.getName());
    }

    //ui op
    public final void confirmRenew() {
        //only valid in batch mode.
        if (mContentListView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
            return;
        }
        // Builds one renew order per checked host, in the order getCheckedPositions returns, with
        // period left null and price 0.0. updateSelectionState disables confirmText whenever no
        // host is checked.
        ArrayList<OrderParamsVO> renewList = new ArrayList<OrderParamsVO>();

        List<Integer> checkedPositions = getCheckedPositions();

        if (checkedPositions != null && checkedPositions.size() > 0) {
            for (int i : checkedPositions) {
                // These are already adapter positions, because getCheckedPositions removed the
                // one-position offset.
                VirtualHost host = (VirtualHost) hostAdapter.getItem(i);
                OrderParamsVO singleRenewParams = new OrderParamsVO();
                singleRenewParams.action = "renew";
                singleRenewParams.hostName = host.hostName;
                singleRenewParams.hostIP = host.ip;
                singleRenewParams.domainName = host.domain;
                singleRenewParams.expireTime = String.valueOf(host.expireTime);
                singleRenewParams.productId = host.productId;
                singleRenewParams.saleId = host.saleId;
                singleRenewParams.period = null;
                singleRenewParams.price = 0.0d;
                renewList.add(singleRenewParams);
            }
        }

        VirtualHostConfirmOrderActivity.launch(this, renewList, 1);
    }

    @Override
    public VirtualHostManagerListAdapter getAdapter() {
        // The adapter is created only once. It keeps the list view so it can read the choice mode
        // and checked states while drawing rows, and it is marked urgent when renewType is
        // non-empty.
        if (hostAdapter == null) {
            hostAdapter = new VirtualHostManagerListAdapter(this);
            hostAdapter.setListView(mContentListView);
            hostAdapter.setUrgent(TextUtils.isEmpty(renewType) ? false : true);
        }
        return hostAdapter;
    }

    /**
     * Converts the list view's checked positions into adapter positions by subtracting one. Only
     * entries whose value is true are kept, since the sparse array can also hold unchecked
     * entries. Example: {1: true, 2: false, 3: true} gives [0, 2]. A null array gives an empty
     * list.
     */
    public final List<Integer> getCheckedPositions() {
        SparseBooleanArray checkedPositions = mContentListView.getCheckedItemPositions();

        List<Integer> checkedList = new ArrayList<Integer>();

        if (checkedPositions != null) {
            for (int index = 0; index < checkedPositions.size(); index++) {
                int adjustedPostion = checkedPositions.keyAt(index);
                adjustedPostion = adjustedPostion - 1;
                if (checkedPositions.valueAt(index)) {
                    checkedList.add(Integer.valueOf(adjustedPostion));
                }
            }
        }
        return checkedList;
    }

    //ui op
    public final void setBatchMode(boolean batchMode) {
        //reset choice mode while changing.
        mContentListView.clearChoices();

        // Entering batch mode saves the current hosts; leaving puts that saved list back into the
        // adapter.
        if (batchMode) {
            header.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            secondHeaderLayout.setVisibility(View.VISIBLE);
            //keep the data for back in future.
            backupHosts.clear();
            backupHosts.addAll(hostAdapter.getList());

            // Multiple choice makes the adapter draw checkboxes instead of renew buttons.
            mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            controlPanel.setVisibility(View.VISIBLE);
        } else {//non batch mod
            secondHeaderLayout.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);

            hostAdapter.setList(backupHosts);
            mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            controlPanel.setVisibility(View.GONE);
        }
        // Both modes start with nothing checked, so confirm and select-all are reset before the
        // summary is recomputed and the rows redrawn.
        confirmText.setEnabled(false);
        checkAll.setChecked(false);
        updateSelectionState();
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * Opens this screen through the router. STATUS_URGENT_RENEW sends renewType "renewals" and
     * counts the entry; any other status sends null and opens the normal list.
     */
    public static void launch(Activity activity, int status) {
        String renewType = null;
        if (status == STATUS_URGENT_RENEW) {//urgent mod
            renewType = "renewals";
            //埋点
            TrackUtils.count("Host_Con", "RenewActivity_Hosting");
        }

        ARouter.getInstance().build("/vm/home")
                .withString("renewType", renewType)
                .withString("pluginId_", "12")
                .withBoolean("launchMode", true)
                .navigation(activity);

    }
}
