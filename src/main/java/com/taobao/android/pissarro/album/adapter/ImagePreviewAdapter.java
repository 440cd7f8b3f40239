/*
 * Backs a ViewPager with one zoomable PhotoView per image. instantiateItem builds each page in
 * code, adds it to the container, starts loading the image path into it and returns the view
 * itself as the page key. destroyItem removes that same view, and getItemPosition makes the pager
 * rebuild all pages on every data change.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.photoview.PhotoView;
import com.taobao.android.pissarro.photoview.PhotoViewAttacher;

import java.util.List;

/**
 * 图片预览的适配器
 */

public class ImagePreviewAdapter extends PagerAdapter {
    
    /**
     * Full-size loading options with placeholder set to 0 and no thumbnail override.
     */
    private ImageOptions mOptions = new ImageOptions.Builder().placeholder(0).build();
    
    private Context mContext;
    private List<MediaImage> mImages;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

    public ImagePreviewAdapter(Context context, List<MediaImage> data) {
        this.mContext = context;
        this.mImages = data;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // recreates all pages, which picks up removed or reordered images.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view ==  object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        String path = mImages.get(position).getPath();
        PhotoView view = new PhotoView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER scales the whole image to fit the page, and the view is added to the
        // container before loading starts.
        container.addView(view);
        PissarroManager.getImageLoader().display(path, mOptions, view);

        // The tap listener is read as each page is built, so setOnViewTapListener reaches only
        // pages created after the call.
        if(mOnViewTapListener != null) {
            view.setOnViewTapListener(mOnViewTapListener);
        }

        return view;
    }
    
}
