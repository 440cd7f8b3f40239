/*
 * Sticker bottom panel made of a ViewPager of sticker pages and a horizontal strip of group tabs,
 * each kept in step with the other. Groups are loaded asynchronously by PasterGroupLoader from the
 * configured sticker ids, and on success the same list feeds both the pager adapter and the tab
 * adapter. Selecting a page selects its tab, and selecting a tab moves to its page. The listeners
 * must be set before the view is created or the loader finishes.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.PasterGroupLoader;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.adapter.StickerGroupAdapter;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import java.util.List;

/**
 * 贴纸底部面板
 **/
public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener {

    private ViewPager mViewPager;
    private PasterPagerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Wired to the close button once in onViewCreated, so it has to be set before that.
     */
    private View.OnClickListener mOnCloseClickListener;
    /**
     * Applied only to the pager adapter built when loading succeeds; if it is set later, that
     * adapter never receives it.
     */
    private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;
    private StickerGroupAdapter mGroupAdapter;


    public BottomPasterFragment() {
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_bottom_paster_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(PissarroResources.IdRes.close).setOnClickListener(mOnCloseClickListener);
        mViewPager = (ViewPager) view.findViewById(PissarroResources.IdRes.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);

        // Horizontal strip of group tabs whose positions match the pager's pages one to one.
        mRecyclerView = (RecyclerView) view.findViewById(PissarroResources.IdRes.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        // The callback runs later. A failure does nothing, which leaves both the pager and the
        // strip empty.
        PasterGroupLoader.getInstance(getContext()).start(
                PissarroManager.instance().getConfig().getStickerIds(),
                new PasterGroupLoader.OnPasterLoaderListener() {
            @Override
            public void onLoaderSuccess(List<PasterGroup> groups) {
                // Each success builds a new pager adapter over the same group list that the strip
                // receives.
                mAdapter = new PasterPagerAdapter(getContext(), groups);
                mViewPager.setAdapter(mAdapter);
                mAdapter.setOnPasterClickListener(mOnPasterClickListener);

                mGroupAdapter.replace(groups);
            }

            @Override
            public void onLoaderFail(String data) {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Pager to strip: marks the tab at the page's index.
        mGroupAdapter.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onGroupSelected(int position) {
        // Strip to pager: when the page actually changes, this fires onPageSelected, which
        // re-marks the same tab, so the sync does not loop.
        mViewPager.setCurrentItem(position);
    }
}
