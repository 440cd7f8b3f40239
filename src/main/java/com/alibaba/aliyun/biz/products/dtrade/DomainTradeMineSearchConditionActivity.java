/*
 * Shows the user's saved domain-trade search conditions in a single-choice list, lets the user
 * pick one or delete one, and returns the choice to the caller. A caller starts it with launch and
 * passes the condition currently applied; onCreate keeps that condition, and
 * checkSelectedCondition marks it once a list arrives. getRefreshResultList loads the data: its
 * synchronous return value fills the list on first entry, and ConditionListCallback later binds
 * the fetched list. Loading, checking and deletion all share the conditions field, and each list
 * position is one higher than its index into that field. Every exit path sets RESULT_OK with the
 * "my_filter_result" extra, which holds null when nothing is checked.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainConditionAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchFilterManager;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetSearchConditions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealRemoveSearchCondition;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(extras = -2147483647, path = "/domain/trade/mineCondition")
public class DomainTradeMineSearchConditionActivity extends AliyunListActivity<DomainConditionAdapter> implements DomainConditionAdapter.ItemClickListener {

    public DomainConditionAdapter adapter;
    public KAliyunHeader2 header;
    public DomainSearchCondition selectedCondition;
    public DomainTradeSearchFilterManager filterManager;
    /**
     * Latest list from the server, shared by the binding callback, checkSelectedCondition and
     * deleteCondition; it becomes null when a response carries no result.
     */
    public List<DomainSearchCondition> conditions;

    @Override
    public void getRefreshResultList() {
        // The value returned here is used as an immediate result, while the callback binds the
        // fetched list when it arrives; both write conditions.
        CommonMobileResult<List<DomainSearchCondition>> result = Mercury.getInstance().fetchData(new DomainDealGetSearchConditions(), Conditions.make(isFirstIn(), true, false), new ConditionListCallback());
        if (result != null) {
            if (result.result != null) {
                conditions = result.result;
            }
        }
        // The returned list is shown straight away through showCacheResult only on first entry;
        // later refreshes rely on the callback alone.
        if (isFirstIn()) {
            adapter.setList(conditions);
            checkSelectedCondition();
            showCacheResult();
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnCheckedCondition();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        filterManager = DomainTradeSearchFilterManager.getInstance();

        if (getIntent() != null) {
            selectedCondition = (DomainSearchCondition) getIntent().getSerializableExtra(EXTRA_SELECT_CONDITION);
        }

        initView();

        doRefresh();
    }

    @Override
    public void onItemClicked(DomainSearchCondition item) {
        TrackUtils.count("Domain_Trade", "Search_ChooseMine");
        // A tap selects and closes at once, so the checked row is not consulted here.
        returnCondition(item);

        finish();
    }

    @Override
    public void onItemLongClicked(int dialogid, DomainSearchCondition item) {
        // A long press only asks for confirmation; removal happens in deleteCondition after the
        // right-hand button is pressed.
        showDeleteConfirmDialog(item.tagName, item.id, dialogid);
    }

    public final void returnCheckedCondition() {
        // Returns -1 (INVALID_POSITION) when no row is checked, which falls to the null branch;
        // for example, checked row 3 maps to adapter item 2.
        int checkedPos = mContentListView.getCheckedItemPosition();
        // list position 0 is not a condition, so positions are shifted by one
        if (checkedPos >= 1) {
            DomainSearchCondition condition = (DomainSearchCondition) adapter.getItem(checkedPos - 1);
            returnCondition(condition);
        } else {
            returnCondition(null);
        }
    }

    private void showDeleteConfirmDialog(String tagName, final String id, final int dialogId) {
        // The previous deleteDialog is passed back in to create; only the right-hand button has a
        // listener, so cancelling leaves the list unchanged.
        deleteDialog = CommonDialog.create(this, deleteDialog, null, "确定要删除\"" + tagName + "\"吗？", "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                deleteCondition(dialogId, id);
            }
        });
        if (deleteDialog != null) {
            // Showing is wrapped so that a failure to display the dialog is logged and the screen
            // keeps running.
            try {
                deleteDialog.show();
            } catch (Throwable e) {
                Logger.debug("aliyun.app", "show dialog error---" + e);
            }
        }
    }

    public CommonDialog deleteDialog;

    private void deleteCondition(final int dialogId, String id) {
        DomainDealRemoveSearchCondition condition = new DomainDealRemoveSearchCondition(id);
        Mercury.getInstance().fetchData(condition, Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> rpcMobileResult) {
                super.onSuccess(rpcMobileResult);
                // The list changes only when the server reports success through booleanValue; on
                // failure or a null result nothing is updated or shown.
                if (rpcMobileResult != null && rpcMobileResult.result != null && rpcMobileResult.result.booleanValue) {
                    AliyunUI.showToast("删除成功");
                    if (CollectionUtils.isNotEmpty(conditions)) {
                        // dialogId is used as the index into conditions, and the removed entry is
                        // handed to the filter manager so it drops that condition too.
                        filterManager.deleteConditionEntity(conditions.remove(dialogId));
                        // Choices are cleared because removing an entry shifts later rows up,
                        // which would leave the check mark on a different condition.
                        mContentListView.clearChoices();
                        adapter.setList(conditions);
                    } else {
                        mContentListView.clearChoices();
                        adapter.setList(new ArrayList());
                    }
                    DomainTradeMineSearchConditionActivity.this.showResult();
                    TrackUtils.count("Domain_Trade", "Search_DeleteMine");
                }
            }
        });
    }

    @Override
    public DomainConditionAdapter getAdapter() {
        // Created once and reused; it is wired to the list view and to this activity for tap and
        // long-press callbacks.
        if (adapter == null) {
            adapter = new DomainConditionAdapter(this);
            adapter.setListView(mContentListView);
            adapter.setItemClickListener(this);
        }
        return adapter;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void listItemClickListener(AdapterView listview, View view, int i) {
        // handle on item click in onItemClicked() method

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_filter_option;
    }

    @Override
    public void getMoreResultList() {
    }

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCheckedCondition();

                finish();
            }
        });
        header.setTitle("我的筛选");
        // Pull-to-refresh is off, so the list loads only through doRefresh in onCreate.
        mPullContentListView.setPullToRefreshEnabled(false);
        mContentListView.setDividerHeight(0);
        // Single choice mode is what lets returnCheckedCondition read getCheckedItemPosition and
        // lets checkSelectedCondition mark a row.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    /**
     * A null condition is still sent with RESULT_OK, which tells the caller that no saved
     * condition is chosen.
     */
    public final void returnCondition(DomainSearchCondition condition) {
        Intent data = new Intent();
        data.putExtra("my_filter_result", condition);
        setResult(RESULT_OK, data);
    }

    public final void checkSelectedCondition() {
        if (selectedCondition != null && conditions != null) {
            // Found with List.indexOf, so matching follows the equality of DomainSearchCondition,
            // and nothing is checked if it is absent; index 0 becomes row 1 because row 0 is not a
            // condition.
            int index = conditions.indexOf(selectedCondition);
            if (index >= 0) {
                mContentListView.setItemChecked(index + 1, true);
            }
        }
    }

    public static void launch(Activity context, DomainSearchCondition condition, int requestCode) {
        ARouter.getInstance().build("/domain/trade/mineCondition")
            .withSerializable(EXTRA_SELECT_CONDITION, condition)
            .navigation(context, requestCode);
    }

    public static final String EXTRA_SELECT_CONDITION = "select_condition";

    public class ConditionListCallback extends RefreshCallback<CommonMobileResult<List<DomainSearchCondition>>> {

        public ConditionListCallback() {
            super();
        }

        @Override
        public void bindAdapterData(CommonMobileResult<List<DomainSearchCondition>> result) {
            // If result.result is null, conditions becomes null and checkSelectedCondition does
            // nothing.
            if (result != null) {
                conditions = result.result;
                adapter.setList(result.result);
                checkSelectedCondition();
                DomainTradeMineSearchConditionActivity.this.showResult();
            }
        }
    }
}
