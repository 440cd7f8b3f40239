/*
 * Shows a header above a single image-and-text item. refreshHeaderUI hands the first location's
 * first material and the click handler to CardHeader. refreshDataUI binds the second location's
 * first material to the title, subtitle and image, and makes the content area report it when
 * tapped. It can also recolor both texts from the material's titleColor. Further materials and
 * locations are not read.
 */
package com.alibaba.aliyun.cardkit.template;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

/**
 *
 * 模板描述：左右滑动切换
 *
 */
public final class CardTemplate5 extends CardTemplate {
    private TextView         title;
    private TextView         subTitle;
    private AliyunImageView image;
    private CardHeader       mHeader;

    /**
     * Only this area, not the whole card, gets the item click listener set in refreshDataUI.
     */
    private View content;

    @Override
    public void bindView() {
        title = (TextView)mView.findViewById(R.id.title);
        subTitle = (TextView)mView.findViewById(R.id.subTitle);
        image = (AliyunImageView)mView.findViewById(R.id.image);

        mHeader = (CardHeader)mView.findViewById(R.id.header);
        content = mView.findViewById(R.id.content);

    }

    @Override
    public void createAdapter( ) {

    }

    @Override
    public boolean needHeader( ) {
        return true;
    }

    @Override
    public int getLayoutId( ) {
        return R.layout.card5_template;
    }

    @Override
    public void refreshHeaderUI( ) {
        // This requires the first location to have at least one material.
        mHeader.setMaterial(mLocationList.get(0).materials.get(0));
        mHeader.setHandler(mHandler);
    }

    @Override
    public void refreshDataUI( ) {
        // This requires a second location with a non-empty materials list; otherwise get throws.
        final MaterialInfo material = mLocationList.get(1).materials.get(0);

        title.setText(material.title);
        subTitle.setText(material.subTitle);
        image.setImageUrl(material.imgURL);

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });

        // An empty, missing or unparsable titleColor keeps the layout's colours. Color.parseColor
        // accepts forms like "#RRGGBB".
        if (!TextUtils.isEmpty(material.titleColor)) {
            try {
                int color = Color.parseColor(material.titleColor);
                // The single parsed color is applied to both the title and the subtitle.
                title.setTextColor(color);
                subTitle.setTextColor(color);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
