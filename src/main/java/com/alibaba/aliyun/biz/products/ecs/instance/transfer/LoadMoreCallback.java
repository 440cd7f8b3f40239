/*
 * Appends each later page of transition records to the fragment's adapter and decides when paging
 * stops. In multi-select mode under the "false" status it keeps only APPOINTMENT rows, the same
 * filter multiChoice applies, so every checkable row stays appointable. It reaches fragment state
 * only through the fragment's static accessors.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.widget.ListView;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreCallback extends AliyunListFragment<EcsTransferCommonAdapter>.GetMoreCallback<List<QueryTransitionListResult>> {
    public final EcsTransferAppointmentFragment fragment;

    public LoadMoreCallback(EcsTransferAppointmentFragment fragment) {
        // The base class is an inner class of AliyunListFragment, so its constructor needs this
        // fragment as the enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }


    @Override
    public void bindAdapterData(List<QueryTransitionListResult> result) {
        if ("false".equals(EcsTransferAppointmentFragment.getStatusOf(fragment))) {
            if (EcsTransferAppointmentFragment.getListViewOf(fragment).getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                List<QueryTransitionListResult> allList = new ArrayList<>();
                for (QueryTransitionListResult item : result) {
                    if ("APPOINTMENT".equals(item.status)) {
                        allList.add(item);
                    }
                }
                EcsTransferAppointmentFragment.getAdapterOf(fragment).setMoreList(allList);
            } else {
                EcsTransferAppointmentFragment.getAdapterOf(fragment).setMoreList(result);
            }
        } else {
            EcsTransferAppointmentFragment.getAdapterOf(fragment).setMoreList(result);
        }

    }

    @Override
    public boolean isLastPage(List<QueryTransitionListResult> result) {
        // A reply shorter than pageSize is the last page; for example, 7 rows with pageSize 20. A
        // null reply is not treated as last here, unlike in PageRefreshCallback.
        if (result != null && result.size() < EcsTransferAppointmentFragment.getPageSizeOf(fragment) ) {
            return true;
        }
        return false;
    }

    @Override
    public void onFail(Object error) {
        super.onFail(error);
        // Ends the pull-to-refresh spinner and shows a busy toast.
        EcsTransferAppointmentFragment.getRefreshViewOfMore(fragment).onRefreshComplete();
        AliyunUI.showToast("亲，系统很忙，请稍后再试！");
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        EcsTransferAppointmentFragment.getRefreshViewOf(fragment).onRefreshComplete();
    }
}
