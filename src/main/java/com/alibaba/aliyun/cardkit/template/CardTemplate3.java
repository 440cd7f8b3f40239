/*
 * Shows banner cards in one of two shapes, chosen by the number of locations. With exactly one
 * location, refreshDataUI calls createView and binds the first material's title, subtitle, image
 * and click into the single-item layout. Otherwise it makes a new RecyclerView the card's root and
 * fills it through one of two adapters: two columns for an even count, the spanCount field for an
 * odd one. bindView and createAdapter are empty, so all lookups and adapter creation happen in
 * refreshDataUI.
 */
package com.alibaba.aliyun.cardkit.template;

import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card3RecyclerAdapter;
import com.alibaba.aliyun.cardkit.adapter.Card3RecyclerAdapter2;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration;

/**
 * 模板描述：banner
 * 单个item
 * 两个及以上item，均分
 */
public final class CardTemplate3 extends CardTemplate {

    private RecyclerView            mRecyclerView;
    private Card3RecyclerAdapter    mAdapter;
    /**
     * The odd-count branch reads this field without assigning it; on a new instance its value is
     * 3.
     */
    private int spanCount = 3;

    @Override
    public void bindView() {

    }

    @Override
    public void createAdapter( ) {

    }

    @Override
    public boolean needHeader( ) {
        return false;
    }

    @Override
    public int getLayoutId( ) {
        return R.layout.card3_item_single;
    }

    @Override
    public void refreshDataUI( ) {
        // This counts locations, not materials, and this count alone picks the layout.
        int itemCount = mLocationList.size();

        if(itemCount == 1) {
            // The findViewById lookups below search mView after this call.
            createView();

            final LocationInfo locationInfo = mLocationList.get(0);
            // A null location, a null or empty materials list or a null first material leaves the
            // view unbound and without a click listener.
            if (locationInfo == null || locationInfo.materials == null || locationInfo.materials.isEmpty() || locationInfo.materials.get(0) == null) {
                return;
            }
            final MaterialInfo material = locationInfo.materials.get(0);

            TextView title = (TextView)mView.findViewById(R.id.title);
            TextView subTitle = (TextView)mView.findViewById(R.id.subTitle);
            AliyunImageView image = (AliyunImageView)mView.findViewById(R.id.image);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.onItemClick(material);
                }
            });

            title.setText(material.title);
            subTitle.setText(material.subTitle);
            // The image comes from img2URL, not imgURL.
            image.setImageUrl(material.img2URL);

        } else {
            // The list is built in code and assigned to both mView and mRecyclerView, so the
            // card's root view becomes the RecyclerView.
            mView = mRecyclerView = new RecyclerView(mContext);
            // The list takes full width and wrapped height, with no margins.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(params);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            // 添加ItemDecoration，绘制边框
            DividerGridItemDecoration decoration = new DividerGridItemDecoration(mContext);
            mRecyclerView.addItemDecoration(decoration);

            // 偶数个item时两列，否则三列
            if (itemCount % 2 == 0) {
                // For example, 4 locations give two columns, while 3 or 5 use the field's current
                // value. A count of 0 also lands here, as an empty two-column grid.
                spanCount = 2;
                // This adapter stays local, while the odd branch stores its adapter in mAdapter.
                final Card3RecyclerAdapter2 adapter = new Card3RecyclerAdapter2(mContext,mHandler);
                WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(mContext,spanCount,GridLayoutManager.VERTICAL,false);
                mRecyclerView.setLayoutManager(layoutManager);
                adapter.setDataList(mLocationList);
                mRecyclerView.setAdapter(adapter);
            } else {
                this.mAdapter = new Card3RecyclerAdapter(mContext,mHandler);
                WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(mContext,spanCount,GridLayoutManager.VERTICAL,false);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter.setDataList(mLocationList);
                mRecyclerView.setAdapter(mAdapter);
            }
        }

    }
}
