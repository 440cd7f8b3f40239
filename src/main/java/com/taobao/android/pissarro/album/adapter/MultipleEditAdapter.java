/*
 * A view pager adapter that shows pre-built pages, each page item carrying its own root view and
 * image view. When a page is instantiated, its existing view is attached to the container and then
 * filled with a picture. If the item has no data, the picture comes from a bitmap already in
 * memory. Otherwise it is loaded asynchronously through the shared image loader, at a size chosen
 * by ImageUtils. In both cases the registered listener receives the bitmap, and because
 * destroyItem only detaches the view, the same item view is attached again when the page returns.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.util.ImageUtils;
import com.taobao.android.pissarro.view.FeatureGPUImageView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class MultipleEditAdapter extends PagerAdapter{

    private Context mContext;

    /**
     * Held by reference and not copied, so getCount and instantiateItem read whatever the caller's
     * list holds at the time.
     */
    private List<ImageMultipleEditFragment.PageItem> mData;

    private int mCurrentPosition = -1;

    private OnBitmapLoadedListener mOnBitmapLoadedListener;

    /**
     * Fires each time a page is instantiated and obtains a bitmap, so paging back to a page
     * reports its bitmap again.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.PageItem> data) {
        mContext = context;
        mData = data;
    }

    public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
        this.mOnBitmapLoadedListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageMultipleEditFragment.PageItem item = mData.get(position);
        // The view is owned by the page item rather than inflated here, so it must have no parent
        // when added; destroyItem removes it so it can be re-added later.
        View view = item.itemView;
        final FeatureGPUImageView featureGPUImageView = item.getGPUImageView();
        container.addView(view);

        // With no data and no bitmap, the view is added but nothing is drawn into it.
        if (item.data == null) {
            if (item.bitmap != null) {
                // The 1f forces float division: a 1200x800 bitmap gives a ratio of 1.5, whereas
                // integer division would give 1.
                featureGPUImageView.setRatio(item.bitmap.getWidth() * 1f / item.bitmap.getHeight());
                featureGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                featureGPUImageView.setImage(item.bitmap);
                // In this branch the listener is told after the image is set; in the loading
                // branch it is told before.
                if (mOnBitmapLoadedListener != null) {
                    mOnBitmapLoadedListener.onBitmapLoaded(item.bitmap);
                }
            }
        } else {
            String path = item.data.getPath();
            // The loader is asked to override the decoded size to the width and height ImageUtils
            // returns for this context.
            BitmapSize bitmapSize = ImageUtils.getLoadedBitmapSize(mContext);
            ImageOptions options = new ImageOptions.Builder()
                    .override(bitmapSize.getWidth(), bitmapSize.getHeight())
                    .build();
            PissarroManager.getImageLoader().display(path, options,
                    new ImageLoaderListener() {
                        @Override
                        public void onSuccess(final ImageResult imageResult) {
                            // Runs after instantiateItem has already returned, which is why the
                            // image view is captured as a final local.
                            Bitmap bitmap = ((BitmapDrawable) imageResult.getDrawable())
                                    .getBitmap();
                            if (bitmap != null) {
                                if (mOnBitmapLoadedListener != null) {
                                    mOnBitmapLoadedListener.onBitmapLoaded(bitmap);
                                }
                                featureGPUImageView.setRatio(bitmap.getWidth() * 1f / bitmap.getHeight());
                                featureGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                                featureGPUImageView.setImage(bitmap);
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        }

        // The returned view is the page key; isViewFromObject compares it by identity and
        // destroyItem casts it back to a View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
