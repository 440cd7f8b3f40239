/*
 * Feeds banner images to a ViewPager, one PhenixImageView page per banner element. Pages are
 * cached in a map keyed by position, so instantiateItem reuses a view after destroyItem has
 * detached it. getItemPosition always returns POSITION_NONE, so after setData clears the cache and
 * notifies, every page is rebuilt from the new list. Each page's click handler is a
 * BannerClickListener given this adapter and the page position.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.aliyun.component.datasource.entity.products.dshop.DomainPageVo.BasicTmsElement;
import com.alibaba.aliyun.uikit.imageview.PhenixImageView;
import com.alibaba.android.utils.ui.DensityUtils;
import com.alibaba.android.utils.ui.ImageUrlUtils;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages for banner images. Each page's view is built once per position and reused after it is
 * removed, until setData replaces the list.
 */
public class DnsMainBannerAdapter extends PagerAdapter {
    Activity mContext;
    List<BasicTmsElement> mBannerList;

    /**
     * Cached page holders keyed by position. setData clears it so old images are not shown for new
     * data.
     */
    private Map<Integer, BannerItem> mBannerItemMap = new HashMap<Integer, BannerItem>();

    public DnsMainBannerAdapter(Activity context, List<BasicTmsElement> bannerList) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.mContext = context;
        this.mBannerList = bannerList;
    }

    public void setData(List<BasicTmsElement> bannerList) {
        this.mBannerList = bannerList;
        mBannerItemMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 使得ViewPager在notifiDatasetChange之后，每个页面都能够刷新
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerItem bannerItem = mBannerItemMap.get(position);
        if (bannerItem == null) {
            bannerItem = new BannerItem();
            bannerItem.imageView = new PhenixImageView(mContext);
            bannerItem.imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(mContext, 150.0F)));

            // 给item设置点击事件
            bannerItem.imageView.setOnClickListener(new BannerClickListener(this, position));

            String imageUrl = mBannerList.get(position).imageUrl;
            // The view is created here and has not been laid out yet, so the width and height
            // passed are those of an unmeasured view.
            imageUrl = ImageUrlUtils.getDecidedUrlWithDefaultStrategyConfig(imageUrl,
                    bannerItem.imageView.getWidth(), bannerItem.imageView.getHeight());
            bannerItem.imageView.load(imageUrl).show();

            mBannerItemMap.put(position, bannerItem);
        }

        // Reused views must have no parent when added again. destroyItem detaches them so this
        // addView does not fail.
        container.addView(bannerItem.imageView);
        return bannerItem.imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The cache entry stays so the same position can reuse it.
        container.removeView((View) object);
    }


    /**
     * Holder for one page's image view, stored in mBannerItemMap.
     */
    private class BannerItem {
        PhenixImageView imageView;

        private BannerItem() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}
