/*
 * Shows a header above a horizontally scrolling list of image-and-text items. bindView finds the
 * CardHeader and RecyclerView and sets a 16dp right margin on the list. createAdapter builds the
 * Card6RecyclerAdapter, and refreshHeaderUI binds the first location's first material into the
 * header. refreshDataUI feeds every later location to the adapter through a one-row horizontal
 * grid.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card6RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

/**
 * 模板描述：水平滑动图文列表
 */
public final class CardTemplate6 extends CardTemplate {
    private RecyclerView     recyclerView;
    private Card6RecyclerAdapter mAdapter;
    private CardHeader mHeader;

    @Override
    public void bindView() {
        mHeader = (CardHeader) mView.findViewById(R.id.header);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // The cast needs the list's parent in the layout to be a RelativeLayout; any other params
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.rightMargin = UiKitUtils.dp2px(mContext, 16);
        // The params object is changed and then set back, so the view picks up the new margin.
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void createAdapter() {
        mAdapter = new Card6RecyclerAdapter(mContext,mHandler);
    }

    @Override
    public boolean needHeader() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_template_header_rv2;
    }

    @Override
    public void refreshHeaderUI() {
        mHeader.setMaterial(mLocationList.get(0).materials.get(0));
        mHeader.setHandler(mHandler);
    }

    @Override
    public void refreshDataUI() {
        // subList is a view of mLocationList, not a copy, and it skips index 0, the header.
        // Structural changes to mLocationList afterwards invalidate it.
        List<LocationInfo> mList = mLocationList.subList(1, mLocationList.size());

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 with horizontal orientation lays the items out in one scrolling row.
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(mContext,1,
            GridLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The data is set before the adapter is attached here.
        mAdapter.setDataList(mList);
        recyclerView.setAdapter(mAdapter);
    }
}
