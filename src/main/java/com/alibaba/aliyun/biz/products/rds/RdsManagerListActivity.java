/*
 * Lists the RDS instances of one region for renewal and lets the user pick some of them to renew.
 * The list view's choice mode doubles as the edit state: the edit button switches it between none
 * and multiple, and the click, select-all, confirm and refresh handlers act on it. After each
 * change in edit mode, updatePanelStatus refreshes the count, the confirm button and the
 * select-all box, and it hides the panel when edit mode ends. Confirm turns the checked rows into
 * RdsInstanceEntity items and opens RdsListConfirmOrderActivity with them and the region. Pages
 * come from RdsRenewalListRequest through Mercury, and cacheList holds the value returned for the
 * first page.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsRenewInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsRenewalListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class RdsManagerListActivity extends AliyunListActivity<RdsManagerListAdapter> {
    /**
     * Intent extra key for the region whose instances are listed.
     */
    public final static String EXTRA_PARAM_REGION_ID = "extra_params_region_id";
    private String regionId;
    AliyunHeader commonHeader;
    LinearLayout edit;
    RdsManagerListAdapter adapter;
    RelativeLayout controlPanel;
    TextView sumary;
    TextView confirm;
    CheckBox checkbox;
    TextView regionName;
    List<RdsRenewInstanceEntity> cacheList;
    private int lastMaxPos = -1;

    /**
     * Starts this screen for one region, passing the region id as EXTRA_PARAM_REGION_ID.
     */
    public static void launch(Activity c, String regionId) {
        Intent intent = new Intent(c, RdsManagerListActivity.class);
        intent.putExtra(EXTRA_PARAM_REGION_ID, regionId);
        c.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // regionId is set before super.onCreate, so it is already present whenever getAdapter,
            // which passes it to the adapter, is first called.
            regionId = intent.getStringExtra(EXTRA_PARAM_REGION_ID);
        }
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        edit = (LinearLayout) findViewById(R.id.edit);
        controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
        sumary = (TextView) findViewById(R.id.sumary);
        confirm = (TextView) findViewById(R.id.confirm);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        regionName = (TextView) findViewById(R.id.regionName);
        // Views must be bound before initView attaches listeners; doRefresh then loads the first
        // page.
        initView();
        doRefresh();
    }

    private void initView() {
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonHeader.setTitle(getResources().getString(R.string.mananger_title));
        // Starts outside edit mode. Every handler checks the choice mode to decide whether edit
        // mode is on.
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentListView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } else {
                    mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
                // Selections are cleared on every toggle, so entering edit mode starts with
                // nothing checked and leaving it drops the old choices. updatePanelStatus then
                // slides the panel in or out.
                uncheckAllItems();
                updatePanelStatus();
                adapter.notifyDataSetChanged();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing outside multiple-choice mode.
                if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    ArrayList<RdsInstanceEntity> ecsList = new ArrayList<RdsInstanceEntity>();
                    List<Integer> checkedItemPoss = getCheckedPositions();
                    if (checkedItemPoss != null && checkedItemPoss.size() > 0) {
                        // Checked positions are already adapter positions. Each one becomes an
                        // RdsInstanceEntity with id, region and expiry copied, and with the engine
                        // always set to "MySQL".
                        for (int pos : checkedItemPoss) {
                            RdsRenewInstanceEntity entity = (RdsRenewInstanceEntity) adapter.getItem(pos);
                            RdsInstanceEntity item = new RdsInstanceEntity();
                            item.engine = "MySQL";
                            item.dBInstanceId = entity.dBinstanceId;
                            item.regionId = entity.regionId;
                            item.expireTime = entity.expireTime;
                            ecsList.add(item);
                        }
                    }
                    RdsListConfirmOrderActivity.launch(RdsManagerListActivity.this, ecsList, regionId);
                }
            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks or unchecks every row to match the select-all box. List-view row i+1
                // holds adapter item i, which matches the subtraction of 1 in getCheckedPositions.
                int count = adapter.getCount();
                if (((CheckBox) v).isChecked()) {
                    for (int i = 0; i < count; i++) {
                        mContentListView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        mContentListView.setItemChecked(i + 1, false);
                    }
                }
                adapter.notifyDataSetChanged();
                updatePanelStatus();
            }
        });
        regionName.setText(Consts.getNormalValue(regionId));
    }

    @Override
    public void getRefreshResultList() {
        // A refresh replaces the list, so any selection made in edit mode is cleared first.
        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            uncheckAllItems();
            updatePanelStatus();
        }
        // Always requests page 1. The value fetchData returns is kept in cacheList: on first entry
        // it is shown at once, and if the request fails it is put back into the adapter.
        cacheList = Mercury.getInstance().fetchData(
                new RdsRenewalListRequest(regionId, mPage.getPageSize(), 1),
                Conditions.make(isFirstIn(), true, false),
                new RefreshCallback<List<RdsRenewInstanceEntity>>() {
                    @Override
                    public boolean isLastPage(List<RdsRenewInstanceEntity> newList) {
                        // A page shorter than pageSize ends paging; for example, pageSize 20 with
                        // 7 rows returned means there are no more pages. A null list does not
                        // count as the last page.
                        return (newList != null && newList.size() < pageSize);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        adapter.setList(cacheList);
                        mPullContentListView.onRefreshComplete();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void bindAdapterData(List<RdsRenewInstanceEntity> result) {
                        adapter.setList(result);
                        showResult();
                    }
                });
        if (isFirstIn()) {
            adapter.setList(cacheList);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        // Asks for the page after the current one and appends it through setMoreList. On failure
        // only the pull indicator is stopped, and the rows already loaded stay as they are.
        Mercury.getInstance().fetchData(
                new RdsRenewalListRequest(regionId, mPage.getPageSize(), mPage.getCurrentPage() + 1),
                new GetMoreCallback<List<RdsRenewInstanceEntity>>() {
                    @Override
                    public boolean isLastPage(List<RdsRenewInstanceEntity> newList) {
                        return (newList != null && newList.size() < pageSize);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        mPullContentListView.onRefreshComplete();
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void bindAdapterData(List<RdsRenewInstanceEntity> result) {
                        adapter.setMoreList(result);
                        showResult();
                    }

                });
    }

    @Override
    public void listItemClickListener(AdapterView<?> l, View v, int position) {
        // Clicks do nothing here outside edit mode. In edit mode the list view has already toggled
        // the row, so the row's checkbox is set from isItemChecked and the panel recounts.
        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
            cb.setChecked(mContentListView.isItemChecked(position));
            adapter.notifyDataSetChanged();
            updatePanelStatus();
        }
    }


    @Override
    public void setTitle() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_renew_manager;
    }

    @Override
    public RdsManagerListAdapter getAdapter() {
        // The adapter is created once and tied to the list view; later calls return the same
        // adapter.
        if (adapter == null) {
            adapter = new RdsManagerListAdapter(this, regionId);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }


    /**
     * Recomputes the panel from the list view's checked positions: it shows the selected count,
     * enables confirm only when at least one row is checked, and enables the select-all box only
     * when there are rows.
     */
    private void updatePanelStatus() {
        List<Integer> checkedItemPoss = getCheckedPositions();
        if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            sumary.setText(String.format(getResources().getString(R.string.rds_manager_sumary_format),
                    String.valueOf(checkedItemPoss.size())));

            // The slide animation runs only when the panel's visibility actually changes, not on
            // every update.
            if (controlPanel.getVisibility() != View.VISIBLE) {
                controlPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.domain_register_right));
                controlPanel.setVisibility(View.VISIBLE);
            }

            confirm.setEnabled(!(checkedItemPoss == null || checkedItemPoss.size() <= 0));
            int size = checkedItemPoss.size();
            if (adapter.getCount() > 0) {
                checkbox.setEnabled(true);
            } else {
                checkbox.setEnabled(false);
            }
            // The select-all box is checked only when every row is checked. With no rows, 0 equals
            // 0, so the box shows as checked but disabled.
            if (adapter.getCount() == size) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        } else {
            if (controlPanel.getVisibility() != View.GONE) {
                controlPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.domain_register_left));
                controlPanel.setVisibility(View.GONE);
            }
        }
    }

    private void uncheckAllItems() {
        checkbox.setChecked(false);
        // clearChoices empties the list view's checked positions, so getCheckedPositions then
        // returns none.
        mContentListView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    private void checkAllItems() {
        checkbox.setChecked(true);
        for (int i = 0; i < adapter.getList().size(); i++) {
            mContentListView.setItemChecked(i + 1, true);
        }
        adapter.notifyDataSetChanged();
        updatePanelStatus();
    }


    /**
     * Converts list-view positions to adapter positions by subtracting 1. It keeps only entries
     * whose value is true, because the SparseBooleanArray can also hold unchecked positions with
     * the value false. Example: list rows 2 and 4 checked give [1, 3].
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray checked = mContentListView.getCheckedItemPositions();
        List<Integer> selectedItems = new ArrayList<Integer>();
        if (checked != null) {
            for (int i = 0; i < checked.size(); i++) {
                int position = checked.keyAt(i) - 1;
                if (checked.valueAt(i)) {
                    selectedItems.add(position);
                }
            }
        }
        return selectedItems;
    }
}
