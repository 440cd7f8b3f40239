/*
 * Turns the card's locations into rows for a single-column vertical list, reading the locations
 * two at a time. In each pair, the first location supplies the row image and the second supplies
 * the row's materials. checkVisible lets the card show only when the location count is even and
 * non-zero, and refreshDataUI depends on that pairing.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card11RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.Card11Item;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CardTemplate11 extends CardTemplate {

    private RecyclerView mRecyclerView;
    private Card11RecyclerAdapter mAdapter;


    @Override
    public final int getLayoutId() {
        return R.layout.card_wrap_rv;
    }


    @Override
    public final void bindView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    @Override
    public final boolean needHeader() {
        return false;
    }

    @Override
    public final void createAdapter() {
        mAdapter = new Card11RecyclerAdapter(mContext, mHandler);
    }

    @Override
    public final boolean checkVisible() {
        // mLocationList is assigned here, so refreshDataUI relies on checkVisible having passed
        // first.
        if(super.checkVisible()){
            mLocationList = mCardInfo.locations;
            int count = mLocationList.size() / 2;
            // Four locations give two rows; three give count 1 but an odd size, so the card is
            // hidden; zero locations give count 0, which also hides it.
            if (count > 0 && mLocationList.size() % 2 == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void refreshDataUI() {
        int count = mLocationList.size() / 2;
        List<Card11Item> card11ItemList = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            // Row i reads locations 2i and 2i+1; for example, row 1 uses locations 2 and 3.
            int index = i * 2;
            Card11Item item = new Card11Item();
            LocationInfo locLeft = mLocationList.get(index);
            // Only the first material of the left location is used, and it supplies the image. A
            // null location or missing material leaves imgURL unset.
            if(locLeft != null && CollectionUtils.isNotEmpty(locLeft.materials) && locLeft.materials.get(0) != null) {
                item.imgURL = locLeft.materials.get(0).imgURL;
            }

            LocationInfo locRight = mLocationList.get(index + 1);
            // The right location's whole materials list becomes the row content, and is left unset
            // when empty.
            if (locRight != null && CollectionUtils.isNotEmpty(locRight.materials)) {
                item.materials = locRight.materials;
            }
            card11ItemList.add(item);
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // A grid with one span in vertical orientation lays the rows out as a plain list.
        LinearLayoutManager layoutManager = new WrapGridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(card11ItemList);
    }
}
