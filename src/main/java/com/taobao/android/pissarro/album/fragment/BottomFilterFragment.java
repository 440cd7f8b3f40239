/*
 * Horizontal strip of filter previews. In onCreate it shrinks the original bitmap to one item's
 * size and starts a FilterTask. The task renders each default filter onto that thumbnail with
 * GPUImage off the main thread and returns the list to the adapter. Tapping a preview reports its
 * filter type to OnFilterChangedListener, and setSelected highlights a type chosen elsewhere and
 * scrolls to it. setOriginalBitmap has to be called before onCreate, because the thumbnail is cut
 * only once, there.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.album.adapter.BottomFilterAdapter;
import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.android.pissarro.album.view.LinearItemDecoration;
import com.taobao.android.pissarro.util.GPUImageFilterTools;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BottomFilterFragment extends BaseFragment{
    private Bitmap mOriginalBitmap;
    private BottomFilterAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View.OnClickListener mOnCloseClickListener;
    private OnFilterChangedListener mOnFilterChangedListener;

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        mOnFilterChangedListener = onFilterChangedListener;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        // This only stores the reference; previews are not rebuilt when the bitmap changes after
        // onCreate.
        if (mOriginalBitmap != bitmap) {
            mOriginalBitmap = bitmap;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new BottomFilterAdapter(getActivity());
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterEffect effect = mAdapter.getItem(position);
                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onFilterChanged(effect.getType());
                }
            }
        });
        // getDimension returns pixels as a float, and the cast drops the fraction, so the
        // thumbnail is a whole-pixel square; for example, 64.5 becomes 64.
        int itemSize = (int) getResources().getDimension(
                PissarroResources.DimenRes.pissarro_filter_item_size);
        Bitmap tmp = ThumbnailUtils.extractThumbnail(mOriginalBitmap, itemSize, itemSize);
        // The per-filter rendering runs off the main thread, and the adapter has no rows until the
        // task calls back through onPostExecute.
        new FilterTask(this, tmp, FilterEffect.getDefaultFilters()).execute();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached once here, so the close listener has to be set before the view is created.
        view.findViewById(IdRes.close)
                .setOnClickListener(mOnCloseClickListener);
        mRecyclerView = (RecyclerView) view.findViewById(IdRes.list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(
                getResources().getDimensionPixelSize(PissarroResources.DimenRes.pissarro_filter_horizontal_spacing),
                getResources().getDimensionPixelSize(PissarroResources.DimenRes.pissarro_vertical_spacing)
        );
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_bottom_filter_fragment;
    }

    /**
     * Called on the main thread by FilterTask.deliverResult, replacing the adapter's rows with the
     * rendered effects.
     */
    public void onPostExecute(List<FilterEffect> list) {
        mAdapter.replace(list);
    }

    public void setSelected(GPUImageFilterTools.FilterType filterType) {
        if (filterType != null) {
            // A null type does nothing. With no adapter yet, the scroll target falls back to
            // position 0.
            int position = 0;
            if (mAdapter != null) {
                mAdapter.setSelected(filterType);
                position = mAdapter.getPosition(filterType);
            }
            if (mRecyclerView != null) {
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Static, holding the fragment only through a WeakReference and only the application context,
     * so a pending task does not keep the fragment or its activity reachable.
     */
    public static class FilterTask extends AsyncTask<Void, Void, List<FilterEffect>> {
        @Nullable
        private final Context appContext;
        private List<FilterEffect> filters;
        private Bitmap originalBitmap;
        private final WeakReference<BottomFilterFragment> fragmentRef;

        /**
         * If the fragment is not attached, getContext() is null and the task later returns the
         * filters without preview bitmaps.
         */
        public FilterTask(@NonNull BottomFilterFragment fragment, Bitmap originalBitmap, List<FilterEffect> filters) {
            final Context context = fragment.getContext();
            this.appContext = (context != null ? context.getApplicationContext() : null);
            this.originalBitmap = originalBitmap;
            this.fragmentRef = new WeakReference<>(fragment);
            this.filters = filters;
        }

        @Override
        protected List<FilterEffect> doInBackground(Void... params) {
            return applyFilters(params);
        }

        protected List<FilterEffect> applyFilters(Void... params) {
            List<FilterEffect> result;
            final BottomFilterFragment fragment = fragmentRef.get();
            // Every branch returns the same list object. If the fragment is gone or there is no
            // context, or if there is no bitmap, the list comes back unchanged; otherwise each
            // effect gets its bitmap set in place.
            if (fragment == null || appContext == null) {
                result = filters;
            } else {
                GPUImage gpuImage = new GPUImage(appContext);
                gpuImage.setImage(originalBitmap);
                if (originalBitmap == null) {
                    result = filters;
                } else {
                    // One GPUImage is reused, swapping its filter and reading back a bitmap for
                    // each effect, so n filters mean n renders of the same thumbnail.
                    for (FilterEffect filterEffect : filters) {
                        gpuImage.setFilter(GPUImageFilterTools.createFilterForType(appContext, filterEffect.getType()));
                        filterEffect.setEffectBitmap(gpuImage.getBitmapWithFilterApplied());
                    }
                    result = filters;
                }
            }
            return result; // return filters
        }

        @Override
        protected void onPostExecute(List<FilterEffect> filters) {
            deliverResult(filters);
        }

        /**
         * If the fragment has been garbage-collected, the result is dropped; otherwise it is
         * forwarded to BottomFilterFragment.onPostExecute.
         */
        protected void deliverResult(List<FilterEffect> filters) {
            super.onPostExecute(filters);
            final BottomFilterFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPostExecute(filters);
            }
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(GPUImageFilterTools.FilterType type);
    }
}
