/*
 * Shows a marquee card. refreshHeaderUI stores the first location's first material as header and
 * shows its image. refreshDataUI turns every material of the second location into an ADTextView
 * entry. Taps on the card and taps on any marquee line both report header, so the tapped line's
 * own material is never passed on.
 */
package com.alibaba.aliyun.cardkit.template;

import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.mutilinemarquee.ADTextView;
import com.alibaba.aliyun.widget.mutilinemarquee.AdFeatureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 模板描述：跑马灯
 *
 */
public final class CardTemplate4 extends CardTemplate implements View.OnClickListener {
    private AliyunImageView image;

    private ADTextView mADTextView;

    /**
     * This is set in refreshHeaderUI; until then it is null, and a click passes null to mHandler.
     */
    private MaterialInfo header;

    @Override
    public void bindView() {
        image = (AliyunImageView)mView.findViewById(R.id.image);
        mADTextView = (ADTextView)mView.findViewById(R.id.titles);
        mView.setOnClickListener(this);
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
        return R.layout.card4_template;
    }

    @Override
    public void refreshHeaderUI( ) {
        header = mLocationList.get(0).materials.get(0);
        image.setImageUrl(header.imgURL);
    }

    @Override
    public void refreshDataUI( ) {
        final List<MaterialInfo> materialInfoList = mLocationList.get(1).materials;
        List<AdFeatureEntity> mAdEntitys = new ArrayList<>();
        for (MaterialInfo materialInfo : materialInfoList) {
            // The argument order is subTitle, then title: a material with title "A" and subTitle
            // "B" yields new AdFeatureEntity("B", "A").
            mAdEntitys.add(new AdFeatureEntity(materialInfo.subTitle, materialInfo.title));
        }
        // Each refresh replaces the entry list, and the following invalidate requests a redraw.
        mADTextView.setFeatures(mAdEntitys);
        mADTextView.invalidate();
        mADTextView.setOnClickListener(new ADTextView.onClickListener() {
            @Override
            public void onClick(int position) {
                // The tapped position is ignored.
                mHandler.onItemClick(header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        mHandler.onItemClick(header);
    }
}
