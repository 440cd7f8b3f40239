/*
 * A view pager adapter with one page per paster group, where each page is a four-column grid of
 * that group's pasters. Every instantiation inflates a fresh grid layout and gives it spacing from
 * dimension resources and a new StickerAdapter over the group's list. A tap in the grid arrives as
 * a position from StickerAdapter, is turned into a Paster with getItem, and is passed to the
 * paster click listener.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class PasterPagerAdapter extends PagerAdapter{

    private Context mContext;

    /**
     * One entry per page; the list is held by reference, and getCount returns its size.
     */
    private List<PasterGroup> mData;

    private OnPasterClickListener mOnPasterClickListener;

    public PasterPagerAdapter(Context mContext, List<PasterGroup> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PasterGroup group = mData.get(position);
        // Inflated with attachToRoot false so the layout root is returned, then added to the
        // container by hand just before returning.
        View view = LayoutInflater.from(mContext).inflate(PissarroResources.LayoutRes.pissarro_paster_grid, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(PissarroResources.IdRes.recycler);
        recyclerView.setHasFixedSize(true);
        // The span count of 4 fixes how many pasters appear in each grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        Resources resources = mContext.getResources();
        // Horizontal and vertical gaps come from dimension resources already converted to pixels.
        recyclerView.addItemDecoration(new GridItemDecoration(resources.
                getDimensionPixelSize(PissarroResources.DimenRes.pissarro_paster_grid_horizontal_spacing)
                , resources.getDimensionPixelSize(PissarroResources.DimenRes.pissarro_paster_grid_vertical_spacing)));

        final StickerAdapter mAdapter = new StickerAdapter(mContext, group.getList());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at click time, so a listener set after pages exist still
                // receives clicks.
                if (mOnPasterClickListener != null) {
                    mOnPasterClickListener.onPasterClick(mAdapter.getItem(position));
                }
            }
        });

        container.addView(view);
        // The root view is the page key, matched by identity in isViewFromObject and removed in
        // destroyItem.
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
