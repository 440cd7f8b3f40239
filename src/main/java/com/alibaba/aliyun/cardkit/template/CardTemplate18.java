/*
 * Builds a headerless image card. The first material of location 0 becomes a full-width top image.
 * When there are at least three locations, the first material of each later location becomes one
 * image in an evenly divided bottom row. bindView creates the CardHandler that every click
 * listener here uses, so it must run before refreshDataUI, and image heights follow each picture's
 * width-to-height ratio from ImageUtils.getWH.
 */
package com.alibaba.aliyun.cardkit.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.utils.ImageUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CardTemplate18 extends CardTemplate {

    private LinearLayout bottomContainer;
    private AliyunImageView topImageView;
    /**
     * Declared here, so it hides the mHandler inherited through CardTemplate; clicks in this class
     * go to the handler built in bindView.
     */
    protected CardHandler mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.card18_template;
    }

    @Override
    public boolean needHeader() {
        return false;
    }

    @Override
    public void bindView() {
        mHandler = new CardHandler(mContext);

        topImageView = (AliyunImageView) mView.findViewById(R.id.top_image);
        bottomContainer = (LinearLayout) mView.findViewById(R.id.bottom_container);
    }

    /**
     * No adapter is needed, because refreshDataUI builds all views directly.
     */
    @Override
    public void createAdapter() {

    }

    @Override
    public void refreshDataUI() {
        if (CollectionUtils.isNotEmpty(mLocationList)) {
            //加载顶部图片
            if (mLocationList.get(0) != null && CollectionUtils.isNotEmpty(mLocationList.get(0).materials)) {
                List<MaterialInfo> mList = mLocationList.get(0).materials;
                if (CollectionUtils.isNotEmpty(mList)) {
                    final MaterialInfo info = mList.get(0);
                    // With three or more locations the top picture uses imgURL; otherwise it uses
                    // img2URL.
                    if (mLocationList.size() >= 3) {
                        setTopImageView(info.imgURL);
                    } else {
                        setTopImageView(info.img2URL);
                    }
                    topImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.onItemClick(info);
                        }
                    });
                }
            }

            // With fewer than three locations only the top image is shown and the bottom row stays
            // empty.
            if (mLocationList.size() >= 3) {
                //加载底部图片
                for (int i=1; i<mLocationList.size(); i++) {
                    if (mLocationList.get(i) != null && CollectionUtils.isNotEmpty(mLocationList.get(i).materials)) {
                        List<MaterialInfo> mList = mLocationList.get(i).materials;
                        if (CollectionUtils.isNotEmpty(mList)) {
                            final MaterialInfo info = mList.get(0);
                            AliyunImageView imageview = new AliyunImageView(mContext);
                            //均分尺寸计算
                            String imgurl = info.imgURL;
                            // The screen width is split among every location after the first, and
                            // a null or empty location still counts toward ratio even though it
                            // adds no image.
                            int ratio = mLocationList.size()-1;
                            Integer[] picWH = ImageUtils.getWH(imgurl);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Without dimensions from the URL, the image keeps WRAP_CONTENT in
                            // both directions.
                            if (picWH != null && picWH.length >= 2) {
                                double whScale = (picWH[0].intValue()/2.0)/(picWH[1].intValue()/2.0);
                                // For example, four locations give a ratio of 3, so each image is
                                // 1080 / 3 = 360 px wide on a 1080 px screen.
                                layoutParams.width = UiKitUtils.getRealWidth(mContext)/ratio;
                                layoutParams.height = (int) (layoutParams.width/whScale);
                            }
                            imageview.setLayoutParams(layoutParams);
                            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageview.setImageUrl(imgurl);
                            imageview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.onItemClick(info);
                                }
                            });
                            bottomContainer.addView(imageview);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置顶部视图图片
     */
    private void setTopImageView(String imgurl) {
        // Uses the full screen width and a height derived from the picture's ratio; a 2:1 picture
        // on a 1080 px screen is 540 px tall. When no dimensions are found, the existing layout
        // size is left as it is.
        Integer[] picWH = ImageUtils.getWH(imgurl);
        if (picWH != null && picWH.length >= 2) {
            ViewGroup.LayoutParams layoutParams = topImageView.getLayoutParams();
            double whScale = (picWH[0].intValue()/2.0)/(picWH[1].intValue()/2.0);
            layoutParams.width = UiKitUtils.getRealWidth(mContext);
            layoutParams.height = (int) (layoutParams.width/whScale);
        }

        topImageView.setImageUrl(imgurl);
    }
}
