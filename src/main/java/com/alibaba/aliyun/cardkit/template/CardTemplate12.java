/*
 * Splits the card's locations into a header and a grid. The first material of location 0 feeds the
 * header, and every later location becomes one cell in a two-column grid with 4 dp spacing.
 * refreshHeaderUI and refreshDataUI each read mLocationList, so it must hold at least one location
 * whose materials are non-empty.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card12RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.aliyun.widget.recyclerview.SpaceItemDecoration;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

public final class CardTemplate12 extends CardTemplate {

    private CardHeader mHeader;
    private RecyclerView recyclerView;
    private int spanCount = 2; //网格列数
    private Card12RecyclerAdapter mAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.card12_template;
    }

    @Override
    public final boolean needHeader() {
        return true;
    }

    @Override
    public final void bindView() {
        mHeader = (CardHeader) mView.findViewById(R.id.header);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    @Override
    public final void createAdapter() {
        mAdapter = new Card12RecyclerAdapter(mContext);
    }

    @Override
    public final void refreshHeaderUI() {

        // Location 0 is reserved for the header and never appears in the grid.
        LocationInfo headerLocation = mLocationList.get(0);
        //Header
        mHeader.setMaterial(headerLocation.materials.get(0));
        mHeader.setHandler(mHandler);
    }

    @Override
    public final void refreshDataUI() {
        // Skips the header location. For example, five locations leave four grid cells, which form
        // two rows of two; the subList reflects the same backing list.
        List<LocationInfo> mList = mLocationList.subList(1, mLocationList.size());

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The gap is 4 dp, converted to pixels for the current screen density.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(UiKitUtils.dp2px(mContext, 4f));
        recyclerView.addItemDecoration(itemDecoration);

        mAdapter.setDataList(mList);
        recyclerView.setAdapter(mAdapter);
    }
}
