/*
 * Shows a header above a grid of icons. bindView finds the CardHeader and RecyclerView, and
 * createAdapter builds the Card8RecyclerAdapter. refreshHeaderUI binds the first location's first
 * material into the header. refreshDataUI counts the locations after the header, picks two columns
 * for an even count and three for an odd one, then attaches the adapter and its data.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card8RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;

import java.util.List;

/**
 * 模板描述：宫格图标列表
 */
public final class CardTemplate8 extends CardTemplate {
    private RecyclerView recyclerView;
    private Card8RecyclerAdapter mAdapter;
    private CardHeader           mHeader;
    /**
     * Starts at three columns; refreshDataUI sets it to two for an even item count and to three
     * otherwise.
     */
    private int                  spanCount = 3;

    @Override
    public void bindView() {
        mHeader = (CardHeader)mView.findViewById(R.id.header);
        recyclerView = (RecyclerView)mView.findViewById(R.id.recyclerView);
    }

    @Override
    public void createAdapter( ) {
        mAdapter = new Card8RecyclerAdapter(mContext,mHandler);
    }

    @Override
    public boolean needHeader( ) {
        return true;
    }

    @Override
    public int getLayoutId( ) {
        return R.layout.card_template_header_rv;
    }

    @Override
    public void refreshHeaderUI( ) {
        mHeader.setMaterial(mLocationList.get(0).materials.get(0));
        mHeader.setHandler(mHandler);

    }

    @Override
    public void refreshDataUI( ) {
        // This is a view of mLocationList without the header at index 0, and its size drives the
        // column choice below.
        List<LocationInfo> mList = mLocationList.subList(1,mLocationList.size());

        // 偶数个item时两列，否则三列
        if (mList.size() % 2 == 0) {
            // For example, 4 items give two rows of two, while 5 items use three columns. A count
            // of 0 also takes this branch.
            spanCount = 2;
        } else {
            spanCount = 3;
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The span count is read after the parity check, so every refresh recomputes it.
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(mContext,spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached before setDataList is called.
        recyclerView.setAdapter(mAdapter);
        mAdapter.setDataList(mList);
    }
}
