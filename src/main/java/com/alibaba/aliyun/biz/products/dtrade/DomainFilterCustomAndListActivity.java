/*
 * Lets the user pick one filter value for a domain search, either as a row in a single-choice list
 * or, when the filter item's viewMode type is "customAndList", as a custom range typed into a
 * RangeInputDialog. launch sends the filter item, the previous selection and the option list as
 * extras and starts the screen for a result. onCreate builds the views and starts a refresh, and
 * getRefreshResultList then fills the adapter and restores the previous choice. The choice lives
 * either in the list's checked position or in selectedTitle and selectedKey. submitSelection turns
 * whichever is set into the result on a row click, on back press and on the header's back button.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainFilterListItemAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.RangeInputDialog;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;

/**
 * 域名自定义和列表筛选项查询
 */

public class DomainFilterCustomAndListActivity extends AliyunListActivity<DomainFilterListItemAdapter> {

    public DomainFilterListItemAdapter adapter;
    public KAliyunHeader2 header;
    public static final String KEY_FILTER_ITEM_LIST = "filter_item_list"; //筛选列表项
    public static final String KEY_FILTER_SELECTED_ITEM = "selected_filter_item";//上次已选中项
    public static final String KEY_FILTER_ITEM = "filter_item";//筛选项
    public static final String KEY_FILTER_SELECTED_LIST = "selected_filter_list";//上次已选中列表项
    public static final String VIEW_TYPE_CUSTOM_AND_LIST = "customAndList";//viewType
    /**
     * Copied from filterItem.key and returned with every result under "common_filter_key"; stays
     * empty when no filter item extra is passed.
     */
    public String filterKey = "";
    /**
     * Index of the previous selection in filterItems, or -1 when it is absent.
     */
    public int selectedIndex = -1;
    public DomainFilterEntity.FilterItem filterItem = new DomainFilterEntity.FilterItem();// 每项筛选标签
    public ArrayList<DomainSearchBasicEntity> filterItems = new ArrayList<>();// 筛选项列表
    public DomainSearchBasicEntity selectedEntity;//上次已勾选项
    public View customSelectView;
    public TextView nameText;
    public ImageView selectIcon;
    public RangeInputDialog rangeDialog;
    /**
     * Together with selectedKey, holds the custom range: inputs 10 and 50 give title "10-50" and
     * key "10|50". Both are set to "" when a list row is picked, and stay null if nothing is ever
     * chosen.
     */
    public String selectedTitle;
    public String selectedKey;


    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        customSelectView = findViewById(R.id.customSelect);
        nameText = (TextView) findViewById(R.id.name);
        selectIcon = (ImageView) findViewById(R.id.select);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
                DomainFilterCustomAndListActivity.this.finish();
            }
        });

        if (null != getIntent()) {
            // Without this extra, filterItems stays the empty list from its declaration.
            if (null != (ArrayList) getIntent().getParcelableArrayListExtra(KEY_FILTER_ITEM_LIST)) {
                filterItems = (ArrayList<DomainSearchBasicEntity>) getIntent().getSerializableExtra(KEY_FILTER_ITEM_LIST);
            }
            if (null != getIntent().getSerializableExtra(KEY_FILTER_SELECTED_ITEM)) {
                selectedEntity = (DomainSearchBasicEntity) getIntent().getSerializableExtra(KEY_FILTER_SELECTED_ITEM);
            }
            // Without this extra, filterItem stays an empty FilterItem, the title is not set and
            // filterKey stays empty.
            if (null != getIntent().getSerializableExtra(KEY_FILTER_ITEM)) {
                filterItem = (DomainFilterEntity.FilterItem) getIntent().getSerializableExtra(KEY_FILTER_ITEM);
                header.setTitle(filterItem.name);
                filterKey = filterItem.key;
            }

            // Only this view type shows the custom row and builds rangeDialog; otherwise the row
            // keeps its layout state and rangeDialog stays null.
            if (isCustomAndList(filterItem)) { // 判断当前组件是否为自定义和列表组合组件

                customSelectView.setVisibility(View.VISIBLE); // 设置自定义条目可见
                customSelectView.setClickable(true);
                // The dialog's text, hint and unit all come from filterItem.viewMode through the
                // helpers below, each of which yields null when viewMode is absent.
                nameText.setText("自定义范围");//设置自定义item文字

                //弹窗初始化
                rangeDialog = RangeInputDialog.create(DomainFilterCustomAndListActivity.this, rangeDialog, copyWriteOf(filterItem), "", "", inputHint(filterItem),
                        suffixUnit(filterItem), new RangeInputDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {

                            }

                            @Override
                            public void buttonRClick(String startStr, String endStr) {
                                // With a viewMode the unit is appended, e.g. 10 and 50 with unit
                                // "x" show "自定义(10-50x)".
                                if (null != filterItem && null != filterItem.viewMode) {
                                    nameText.setText("自定义(" + startStr + "-" + endStr + suffixUnit(filterItem) + ")");
                                } else {
                                    nameText.setText("自定义(" + startStr + "-" + endStr + ")");
                                }

                                selectedTitle = startStr + "-" + endStr;
                                selectedKey = startStr + "|" + endStr;
                                // Marking the custom row active also clears the list's checked
                                // row, so submitSelection later finds no checked item and returns
                                // this range.
                                refreshCustomState(true);
                            }
                        });

                customSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // rangeDialog exists only for the customAndList type.
                        if (null != rangeDialog) {
                            rangeDialog.show();
                        }
                    }
                });
            }
        }

        //初始化ListView
        mPullContentListView.setPullToRefreshEnabled(false);
        mContentListView.setDividerHeight(0); //去除listView间隙
        // Single-choice mode is what lets submitSelection read one checked position and checkItem
        // replace it.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);//设置单选模式
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode, carrying the keys
     * written in setResultEntity.
     */
    public static void launch(Activity activity, DomainFilterEntity.FilterItem filterItem, DomainSearchBasicEntity selected,
                              ArrayList<DomainSearchBasicEntity> filterItems, int requestCode) {
        Intent intent = new Intent(activity, DomainFilterCustomAndListActivity.class);
        intent.putExtra(KEY_FILTER_ITEM, filterItem);
        intent.putExtra(KEY_FILTER_SELECTED_ITEM, selected);
        intent.putExtra(KEY_FILTER_ITEM_LIST, filterItems);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void getRefreshResultList() {
        adapter.setList(filterItems);
        showCacheResult();

        // indexOf compares by equals; a previous custom range is not among the options, so it
        // yields -1. A null previous selection returns before anything is checked.
        selectedIndex = filterItems.indexOf(selectedEntity);
        if (null == selectedEntity) {
            return;
        }

        // Any selection that is not in the list is taken as an earlier custom range: the custom
        // row is activated and its title and key are restored, so submitting again returns the
        // same range.
        if (selectedIndex < 0 || selectedIndex >= filterItems.size()) {
            activateCustomSelection();
            if (null != filterItem && null != filterItem.viewMode) {
                nameText.setText("自定义(" + selectedEntity.title + suffixUnit(filterItem) + ")");
            } else {
                nameText.setText("自定义(" + selectedEntity.title + ")");
            }

            selectedTitle = selectedEntity.title;
            selectedKey = selectedEntity.key;
        } else {
            // List positions are one ahead of adapter indices, as submitSelection's pos - 1 also
            // expects; option index 2 is checked at position 3.
            checkItem(selectedIndex + 1);
        }
    }


    @Override
    public void getMoreResultList() {

    }


    @Override
    public void listItemClickListener(AdapterView arg0, View arg1, int index) {

        // index is a list position. The row is checked, any custom range is cleared, the result is
        // set, and the screen closes at once.
        checkItem(index);
        refreshCustomState(false);
        submitSelection();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press submits the current state, so leaving still reports a result with RESULT_OK.
        submitSelection();
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_filter_option;
    }


    @Override
    public void setTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        doRefresh();
    }

    public final void submitSelection() {
        //返回自定义范围
        if (mContentListView.getCheckedItemCount() <= 0) {
            DomainSearchBasicEntity entity = new DomainSearchBasicEntity();
            entity.title = selectedTitle;
            entity.key = selectedKey;
            setResultEntity(entity);
        } else {
            int pos = mContentListView.getCheckedItemPosition();
            // pos - 1 turns the list position back into an adapter index.
            setResultEntity((DomainSearchBasicEntity) adapter.getItem(pos - 1));
        }
    }

    @Override
    public DomainFilterListItemAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DomainFilterListItemAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    /**
     * Yields an empty hint when viewMode exists and null otherwise.
     */
    private String inputHint(DomainFilterEntity.FilterItem filterItem) {
        if (null != filterItem && null != filterItem.viewMode) {
            return "";
        }

        return null;
    }

    private String suffixUnit(DomainFilterEntity.FilterItem filterItem) {
        if (null != filterItem && null != filterItem.viewMode) {
            return filterItem.viewMode.suffixUnit;
        }

        return null;
    }

    private String copyWriteOf(DomainFilterEntity.FilterItem filterItem) {

        if (null != filterItem && null != filterItem.viewMode) {
            return filterItem.viewMode.copyWrite;
        }

        return null;
    }

    /**
     * equalsIgnoreCase lets "CustomAndList" match as well; a null item or a null viewMode gives
     * false.
     */
    public final boolean isCustomAndList(DomainFilterEntity.FilterItem item) {
        boolean result = false;
        if (null != item && null != item.viewMode
                && VIEW_TYPE_CUSTOM_AND_LIST.equalsIgnoreCase(item.viewMode.type)) {
            result = true;
        }
        return result;
    }

    /**
     * Overwrites any earlier result, so the last call before finish decides what the caller
     * receives.
     */
    public final void setResultEntity(DomainSearchBasicEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("common_filter_key", filterKey);
        intent.putExtra("single_filter_result", entity);

        setResult(RESULT_OK, intent);
    }


    /**
     * 自定义条目可见时刷新其选中状态
     */
    public final void refreshCustomState(boolean retainState) {
        // When the custom row is hidden nothing changes, and selectedTitle and selectedKey keep
        // their values.
        if (customSelectView.getVisibility() == View.VISIBLE) {
            if (retainState) {
                activateCustomSelection();
            } else {
                // Deselecting the custom row empties its key and title and dims its text.
                selectIcon.setVisibility(View.GONE);
                selectedTitle = "";
                selectedKey = "";
                nameText.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
            }

        }
    }

    //激活自定义选项
    public final void activateCustomSelection() {
        //右侧显示选中按钮
        selectIcon.setVisibility(View.VISIBLE);
        nameText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));

        //当前里侧统一取消选中
        mContentListView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    public final void checkItem(int index) {
        // Choices are cleared before the new row is checked, and the adapter is notified so every
        // row redraws its check state.
        mContentListView.clearChoices();//全部取消选中
        mContentListView.setItemChecked(index, true);
        adapter.notifyDataSetChanged();
    }
}
