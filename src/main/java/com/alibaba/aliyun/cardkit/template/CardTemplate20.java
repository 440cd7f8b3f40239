/*
 * Shows a headline card with a switching strip of comment rows. bindView reads a JSON list from
 * the app cache and parses it with fastjson into CarouselItem objects. It inflates one row per
 * non-null item and hands all rows to the ViewSwitcher. refreshDataUI fills the title from the
 * first location, and the discussion text, subtitle, image and card click from the second
 * location's first material. The carousel rows come from the cache, not from mLocationList.
 */
package com.alibaba.aliyun.cardkit.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.viewswitcher.ViewSwitcher;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 模板描述：头条
 *
 */
public final class CardTemplate20 extends CardTemplate {
    private TextView         title;  // title
    private AliyunImageView carouselPicture;
    private ViewSwitcher     carouselView;  // carousel auto switch view

    private TextView discuss;  // 最新讨论

    private TextView         content;

    // 跑马灯
    @Override
    public void bindView() {
        title = (TextView)mView.findViewById(R.id.title);
        carouselPicture = (AliyunImageView)mView.findViewById(R.id.carousel_picture);
        carouselView = (ViewSwitcher)mView.findViewById(R.id.carousel_view);

        discuss = (TextView)mView.findViewById(R.id.discuss);
        content = (TextView)mView.findViewById(R.id.content);

        // A missing key returns the null default, and an empty string is treated the same way. In
        // both cases carouselItemList stays null and no rows are handed to carouselView.
        String carouselContent
            = CacheUtils.app.getString("biz_card_carousel_config:carousel_item_list",null);
        final List<CarouselItem> carouselItemList;
        if (!TextUtils.isEmpty(carouselContent)) {
            // fastjson maps each JSON object onto CarouselItem's public fields, so the JSON keys
            // must be headerUrl and comment.
            carouselItemList = JSONObject.parseArray(carouselContent,CarouselItem.class);
        } else {
            carouselItemList = null;
        }

        if (carouselItemList != null) {
            List<View> viewList = new ArrayList<>();
            for (int i = 0; i < carouselItemList.size(); i++) {
                // Null entries are skipped but still advance i. The background alternation
                // therefore follows list position, not the number of rows built.
                if (carouselItemList.get(i) != null) {
                    String headerUrl = carouselItemList.get(i).headerUrl;
                    String comment = carouselItemList.get(i).comment;
                    // Even indices get the first background and odd indices the second, so indices
                    // 0, 1 and 2 give first, second, first.
                    int bgRes = i % 2 == 0 ? R.drawable.bg_rectangle_half_transparent_full_round
                        : R.drawable.bg_rectangle_half_v2_transparent_full_round;

                    CarouselItemView carouselItemView = new CarouselItemView(mContext);
                    carouselItemView.set(headerUrl,comment);
                    carouselItemView.setBackgroundRes(bgRes);
                    viewList.add(carouselItemView.getView());
                }
            }
            // The whole row list is passed in one call. An empty list still reaches here when the
            // parsed array is empty or every entry was null.
            carouselView.setChildView(viewList);
        }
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
        return R.layout.card20_template;
    }

    @Override
    public void refreshDataUI( ) {
        // This needs at least two locations, each with a non-empty materials list. Index 0
        // supplies only this title.
        title.setText(mLocationList.get(0).materials.get(0).title);
        final MaterialInfo material = mLocationList.get(1).materials.get(0);
        discuss.setText(material.title);
        content.setText(material.subTitle);

        carouselPicture.setImageUrl(material.imgURL);

        // Any tap on the card reports the second location's material, captured as final for the
        // listener.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
    }

    /**
     * Holds one inflated carousel row, inflated with a null parent, and exposes it for the
     * switcher after set and setBackgroundRes fill it.
     */
    private static final class CarouselItemView {
        private View             item;  // item view
        private AliyunImageView  header;
        private TextView       comment;

        public CarouselItemView(Context context) {
            item = LayoutInflater.from(context).inflate(R.layout.card20_carousel_item,null);

            header = (AliyunImageView)item.findViewById(R.id.header);
            comment = (TextView)item.findViewById(R.id.comment);
        }

        public final void set(String headerUrl,String _comment) {
            header.setImageUrl(headerUrl);
            comment.setText(_comment);
        }

        public final void setBackgroundRes(int bgRes) {
            item.setBackgroundResource(bgRes);
        }

        public final View getView() {
            return item;
        }
    }

    /**
     * This is the parse target for fastjson: its field names must match the JSON keys.
     */
    private static class CarouselItem {
        public String headerUrl;
        public String comment;
    }
}
