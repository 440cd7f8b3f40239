/*
 * Shows the selected images as a horizontal strip with one highlighted entry and reports taps to
 * an OnCheckedChangeListener. The adapter is created in onAttach, and the list, highlight and
 * scroll are applied through setters that work at any time. Each setter stores its value in a
 * field and pushes it to the adapter or list only once those exist, and onViewCreated replays the
 * stored list and position. addItem and removeItem go straight to the adapter and do nothing
 * before attach.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.adapter.BottomPreviewAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.LinearItemDecoration;

import java.util.List;

/**
 * 底部列表
 */
public class CheckedBottomFragment extends BaseFragment {

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage checked);
    }

    private BottomPreviewAdapter mAdapter;
    /**
     * -1 until setCheckedPosition is called; onViewCreated passes it to the adapter as is.
     */
    private int mCheckedPos = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private RecyclerView mRecyclerView;
    private List<MediaImage> mCheckedImages;

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onViewCreated, so setters called between attach and view
        // creation already reach it.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_album_preview_bottom;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        mRecyclerView = (RecyclerView) view.findViewById(PissarroResources.IdRes.list);
        mRecyclerView.setHasFixedSize(true);
        //LayoutManager
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(getResources().getDimensionPixelSize(PissarroResources.DimenRes.pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(PissarroResources.DimenRes.pissarro_vertical_spacing));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(linearItemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Replays values set before the view existed; mCheckedImages is still null if
        // setCheckedList was never called.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the list given to setCheckedList, so that list and
                // the adapter's contents must stay in the same order.
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });
    }

    /**
     * Does nothing before onAttach has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckedList(List<MediaImage> checkedList) {
        mCheckedImages = checkedList;
        if (mAdapter != null) {
            mAdapter.replace(checkedList);
        }
    }

    /**
     * Besides updating the highlight, scrolls the strip so the checked item is on screen; for
     * example, 5 marks the sixth image and scrolls to it.
     */
    public void setCheckedPosition(int checkedPos) {
        mCheckedPos = checkedPos;
        if (mAdapter != null) {
            mAdapter.setChecked(checkedPos);
        }

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(checkedPos);
        }
    }

    public void addItem(MediaImage bucket) {
        if (mAdapter != null) {
            mAdapter.add(bucket);
        }
    }

    public void removeItem(MediaImage bucket) {
        if (mAdapter != null) {
            mAdapter.remove(bucket);
        }
    }
}
