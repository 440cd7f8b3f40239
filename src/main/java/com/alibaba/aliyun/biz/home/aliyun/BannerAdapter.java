/*
 * Supplies banner pages to a ViewPager by repeating a list of banner entries over a fixed page
 * count, so paging seems to continue. Each page position is mapped onto an entry by position
 * modulo the list size, which picks the cover image, the click target and the tracking index.
 * instantiateItem builds image views on first use and reuses cached ones. setDatas empties the
 * cache, and getItemPosition returns POSITION_NONE, so the pager rebuilds every live page after a
 * data change.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.component.datasource.entity.home.BannerEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner pager that repeats its entries over a fixed number of pages,
 * caching one image view per live page.
 */
public class BannerAdapter extends PagerAdapter {


    /**
     * Keyed by page position, so each live page gets its own image view. A page's view is
     * dropped in destroyItem.
     */
    Map<Integer,AliyunImageView> imageViews = new HashMap<>();
    Context mContext;
    List<BannerEntity> entities;


    /**
     * Leaves entities null, so getCount reports no pages until setDatas is called.
     */
    public BannerAdapter(Context context){
        mContext = context;
    }

    public BannerAdapter(Context context,List<BannerEntity> entities) {
        mContext = context;
        this.entities = entities;
    }

    public void setDatas(List<BannerEntity> entities) {
        this.entities = entities;
        imageViews.clear();
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * POSITION_NONE marks every page as stale, so after any notifyDataSetChanged the pager
     * destroys and re-instantiates its live pages instead of keeping views bound to old entries.
     */
    @Override
    public int getItemPosition (Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes the page's view from the container and drops it from the cache.
     */
    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        imageViews.remove(position);
    }

    @Override
    public int getCount () {
        if (entities == null || entities.size() == 0)
            return 0;
        // When entries exist the pager always reports 200 pages, and instantiateItem folds each
        // position back onto the list; with 3 entries, position 7 shows entry 1 (7 % 3).
        return 200;
    }

    @Override
    public boolean isViewFromObject (View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem (ViewGroup container, final int position) {
        AliyunImageView bannerImg = imageViews.get(position);
        if (bannerImg == null) {
            bannerImg = new AliyunImageView(mContext);
            // -1 is MATCH_PARENT for the width, and the height is a fixed 150dp.
            bannerImg.setLayoutParams(new LinearLayout.LayoutParams(- 1,
                    UiKitUtils.dp2px(mContext, 150.0F)));
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WindvaneActivity.launch(mContext, entities.get(position % entities.size()).target, entities.get(position % entities.size()).name);
                    // The tracking index is one-based, so entry 1 logs BannerDetail_2.
                    TrackUtils.count("Home", "BannerDetail_" + (position % entities.size()+1));
                }
            });
            bannerImg.setImageUrl(entities.get(position % entities.size()).cover);
            imageViews.put(position, bannerImg);
        }
        // A cached view may still be attached to an earlier container, and Android allows only one
        // parent per view, so it is detached first to keep addView from throwing.
        ViewParent parent = bannerImg.getParent();
        if (parent != null) {
            ViewGroup vg = ((ViewGroup) parent);
            vg.removeView(bannerImg);
        }
        container.addView(bannerImg);
        return bannerImg;
    }
}
