/*
 * Shows a navigation card as a grid with one column per item. bindView finds the RecyclerView in
 * the inflated mView, and createAdapter builds the Card2RecyclerAdapter. refreshDataUI then gives
 * that adapter the locations to display.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card2RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;

import java.util.List;

/**
 * 模板描述：导航
 */
public final class CardTemplate2 extends CardTemplate {
    private Card2RecyclerAdapter mAdapter;
    private RecyclerView         mRecyclerView;
    /**
     * refreshDataUI overwrites this with the item count, so the starting value of 3 never reaches
     * the layout manager.
     */
    private int                  spanCount = 3;

    @Override
    public void bindView() {
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.recyclerView);
    }

    /**
     * initialize the needed components, you must initialize mAdapter here
     */
    @Override
    public void createAdapter() {
        // refreshDataUI dereferences mAdapter, so this must have run before the first refresh.
        mAdapter = new Card2RecyclerAdapter(mContext,mHandler);
    }

    @Override
    public boolean needHeader() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_wrap_rv;
    }

    @Override
    public void refreshDataUI() {
        // if needHeader返回true，则mLocationList的第一个item需要排除，
        // 其他的item则是data list
        List<LocationInfo> dataList;
        // This reads the inherited needHeader field, not this class's needHeader() method, which
        // returns false.
        if (needHeader) {
            dataList = mLocationList.subList(1, mLocationList.size());
        } else {
            dataList = mLocationList;
        }

        // The grid gets one column per item, so 4 locations give a 4-column grid.
        spanCount = dataList.size();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new WrapGridLayoutManager(mContext,spanCount));

        // The data is set before the adapter is attached to the view.
        mAdapter.setDataList(dataList);
        mRecyclerView.setAdapter(mAdapter);

    }
}
