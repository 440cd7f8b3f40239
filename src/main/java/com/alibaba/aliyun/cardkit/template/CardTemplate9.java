/*
 * Renders a card whose first location feeds a header and whose other locations fill a one-column
 * vertical list. The base class supplies mView, mContext, mHandler and mLocationList. bindView
 * finds the header and the list and gives the list a 16dp bottom margin. refreshHeaderUI shows the
 * first material of the first location. refreshDataUI passes the remaining locations to the
 * adapter built in createAdapter, so createAdapter must have run first or mAdapter is null.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card9RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

public final class CardTemplate9 extends CardTemplate {
    private CardHeader mHeader;
    private RecyclerView recyclerView;
    private Card9RecyclerAdapter mAdapter;

    @Override public int getLayoutId() {
        return R.layout.card_template_header_rv;
    }

    @Override public boolean needHeader() {
        return true;
    }

    @Override public void bindView() {
        mHeader = (CardHeader) mView.findViewById(R.id.header);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

        // The cast just above assumes the list's parent is a RelativeLayout. The margin is
        // converted from dp so the gap keeps the same physical size at every screen density.
        layoutParams.bottomMargin = UiKitUtils.dp2px(mContext, 16.0F);
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override public void refreshHeaderUI() {
        // Needs at least one location holding at least one material; an empty list throws
        // IndexOutOfBoundsException.
        mHeader.setMaterial(mLocationList.get(0).materials.get(0));
        mHeader.setHandler(mHandler);
    }

    @Override public void createAdapter() {
        mAdapter = new Card9RecyclerAdapter(mContext, mHandler);
    }

    @Override public void refreshDataUI() {
        // subList is a view of mLocationList that skips index 0, because that location already fed
        // the header. With one location the view is empty; with three it holds indices 1 and 2.
        List<LocationInfo> mList = mLocationList.subList(1, mLocationList.size());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of one in vertical orientation lays the items out as a single column.
        LinearLayoutManager linearLayoutManager = new WrapGridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.setDataList(mList);
        recyclerView.setAdapter(mAdapter);
    }
}
