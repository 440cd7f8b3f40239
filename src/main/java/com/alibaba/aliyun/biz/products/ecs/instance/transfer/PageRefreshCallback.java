/*
 * Binds the first page of transition records by replacing the adapter's list, scrolls to the top
 * and tells the fragment's listener whether batch mode can be offered. Under the "false" status in
 * multi-select mode it keeps only APPOINTMENT rows, as multiChoice and LoadMoreCallback do. Both
 * the failure and the exception paths end the pull-to-refresh spinner, but only the exception path
 * also reports that batch mode is unavailable.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.widget.ListView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class PageRefreshCallback extends AliyunListFragment<EcsTransferCommonAdapter>.RefreshCallback<CommonMobileResult<List<QueryTransitionListResult>>> {
    public final EcsTransferAppointmentFragment fragment;

    public PageRefreshCallback(EcsTransferAppointmentFragment fragment) {
        // Supplies the enclosing fragment instance that the inner base class needs.
        fragment.super();
        this.fragment = fragment;
    }


    @Override
    public void bindAdapterData(CommonMobileResult<List<QueryTransitionListResult>> result) {
        // A null reply resets the list through initList and returns before the listener is told
        // anything.
        if (result == null) {
            EcsTransferAppointmentFragment.initListOf(fragment);
            return;
        }
        if ("false".equals(EcsTransferAppointmentFragment.getStatusOf(fragment))) {
            if (EcsTransferAppointmentFragment.getListViewForChoice(fragment).getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                // 多选时只保留可预约的机器
                List<QueryTransitionListResult> allList = new ArrayList<>();
                // A null row list gives an empty filtered list instead of an error.
                if (result.result != null) {
                    for (QueryTransitionListResult item : result.result) {
                        if ("APPOINTMENT".equals(item.status)) {
                            allList.add(item);
                        }
                    }
                }
                EcsTransferAppointmentFragment.getAdapterOf(fragment).setList(allList);
            } else {
                // Outside multi-select mode the reply's list is set as it came.
                EcsTransferAppointmentFragment.getAdapterOf(fragment).setList(result.result);
            }
        } else {
            EcsTransferAppointmentFragment.getAdapterOf(fragment).setList(result.result);
        }
        // Jumps back to the first row after a refresh.
        EcsTransferAppointmentFragment.getListViewForSelection(fragment).setSelection(0);

        // Batch mode is offered only when rows came back and the list is not already in
        // multi-select mode. The check uses the unfiltered reply, so 5 rows with none in
        // APPOINTMENT still give true in normal mode, while 0 rows always give false.
        if (EcsTransferAppointmentFragment.getListenerOf(fragment) != null) {
            if (result.result != null && result.result.size() > 0) {
                if (EcsTransferAppointmentFragment.getListViewForMode(fragment).getChoiceMode() == ListView.CHOICE_MODE_NONE) {
                    EcsTransferAppointmentFragment.getListenerOf(fragment).canBatch(EcsTransferAppointmentFragment.getStatusOf(fragment), true);
                } else {
                    EcsTransferAppointmentFragment.getListenerOf(fragment).canBatch(EcsTransferAppointmentFragment.getStatusOf(fragment), false);

                }
            } else {
                EcsTransferAppointmentFragment.getListenerOf(fragment).canBatch(EcsTransferAppointmentFragment.getStatusOf(fragment), false);
            }
        }
    }


    @Override
    public void onFail(Object error) {
        // Unlike onException, this path does not call canBatch.
        super.onFail(error);
        EcsTransferAppointmentFragment.getRefreshViewOfFail(fragment).onRefreshComplete();

        AliyunUI.showToast("亲，系统很忙，请稍后再试！");
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        EcsTransferAppointmentFragment.getRefreshViewOfError(fragment).onRefreshComplete();
        // An exception reports batch mode as unavailable for this status.
        if (EcsTransferAppointmentFragment.getListenerOf(fragment) != null) {
            EcsTransferAppointmentFragment.getListenerOf(fragment).canBatch(EcsTransferAppointmentFragment.getStatusOf(fragment), false);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<QueryTransitionListResult>> result) {
        // A short page ends paging: with pageSize 20, 15 rows is the last page, while exactly 20
        // asks for one more. A null result is an empty, last page.
        if (result == null || result.result == null || result.result.size() < EcsTransferAppointmentFragment.getPageSizeOfLast(fragment)) {
            return true;
        }
        return false;
    }
}
