/*
 * Shows the materials of the card's second location in a horizontally scrolling, infinitely
 * looping carousel, with a row of indicator bars beneath it. refreshDataUI rebuilds one indicator
 * per material and then installs a fresh adapter. The carousel's scroll-end callback maps the
 * looping adapter position back to a real index and marks the matching indicator activated. mCount
 * is the state these steps share: it sets how many indicators exist and which ones onItemChange
 * may touch.
 */
package com.alibaba.aliyun.cardkit.template;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.template.template10.CategoryAdapter;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.Orientation;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CardTemplate10 extends CardTemplate implements DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {

    private List<MaterialInfo> mMaterialInfoList;
    /**
     * Number of materials in the current refresh. It is 0 for a null or empty list, and indicators
     * exist only when it is not 1.
     */
    private int mCount = 0;
    private CategoryAdapter mCategoryAdapter;
    private InfiniteScrollAdapter infiniteAdapter;
    private int dp12;
    private int dp5;
    private int dp2;

    private DiscreteScrollView mDataSV;
    private LinearLayout mIndicator;


    @Override
    public final int getLayoutId() {
        return R.layout.card10_template;
    }

    @Override
    public final boolean needHeader() {
        return true;
    }

    @Override
    public final void bindView() {
        mDataSV = (DiscreteScrollView) mView.findViewById(R.id.data_sv);
        mDataSV.setOrientation(Orientation.HORIZONTAL);
        mIndicator = (LinearLayout) mView.findViewById(R.id.indicator);
        dp12 = UiKitUtils.dp2px(mContext, 12);
        dp5 = UiKitUtils.dp2px(mContext, 5);
        dp2 = UiKitUtils.dp2px(mContext, 2);
    }

    @Override
    public final void createAdapter() {

    }

    @Override
    public final void refreshDataUI() {
        // Index 1 is read, so the location list must hold at least two entries.
        LocationInfo location = mLocationList.get(1);
        mMaterialInfoList = location.materials;
        // When the list is empty, mCount is reset to zero.
        if (CollectionUtils.isNotEmpty(mMaterialInfoList)) {
            mCount = mMaterialInfoList.size();
        } else {
            mCount = 0;
        }
        mIndicator.removeAllViews();
        // A single material gets no indicators, and neither does an empty list. For example, three
        // materials produce three 12×2 dp bars with a 5 dp right margin each.
        for (int i = 0; mCount != 1 && i < mCount; i++) {
            ImageView item = new ImageView(mContext);
            item.setBackgroundResource(R.drawable.indicator_pager_tab);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiKitUtils.dp2px(mContext, 12), UiKitUtils.dp2px(mContext, 2));
            lp.rightMargin = dp5;
            mIndicator.addView(item, lp);
        }
        initViewPager();
    }

    private void onItemChange(int selected) {
        // With one material no indicators were added, so getChildAt would return null; this guard
        // skips that case.
        if (mCount != 1) {
            for (int i = 0; i < mCount; i++) {
                if (i == selected) {
                    mIndicator.getChildAt(i).setActivated(true);
                } else {
                    mIndicator.getChildAt(i).setActivated(false);
                }
            }
        }
    }

    private void initViewPager(){
        mDataSV.addScrollStateChangeListener(this);
        mCategoryAdapter = new CategoryAdapter(mContext, mHandler);
        mCategoryAdapter.setData(mMaterialInfoList);
        // The infinite wrapper reports adapter positions beyond the list size, which is why
        // onScrollEnd converts them with getRealPosition.
        infiniteAdapter = InfiniteScrollAdapter.wrap(mCategoryAdapter);
        mDataSV.setAdapter(infiniteAdapter);
        // Activates the first indicator so one bar is highlighted before any scrolling happens.
        onItemChange(0);
    }

    @Override
    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        // Converts the looping adapter position to an index in 0..mCount-1 so it lines up with the
        // indicator children.
        int realPosition = infiniteAdapter.getRealPosition(adapterPosition);
        onItemChange(realPosition);
    }

    @Override
    public void onScroll(float position, @NonNull RecyclerView.ViewHolder currentHolder, @NonNull RecyclerView.ViewHolder newCurrent) {

    }
}
