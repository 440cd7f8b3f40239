/*
 * Shows a three-column RecyclerView of images that ImageCursorHelper loads using the fragment's
 * arguments. It exposes the adapter's checked and full lists to a parent fragment. Listeners must
 * be set before onViewCreated, because that is the only point where they are passed to the
 * adapter. The getters, setChecked, replaceWithDiff, restart and onDestroy all use objects created
 * in onViewCreated, so they need the view to exist first. Each finished load replaces the whole
 * list and scrolls back to the top.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class ImageGridFragment extends BaseFragment implements ImageCursorHelper.LoaderCallback {

    private RecyclerView mRecyclerView;
    private MediaImageAdapter mMediaImageAdapter;
    private ImageCursorHelper mImageCursorHelper;

    private MediaImageAdapter.OnCheckedChangeListener mOnCheckedChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Number of grid columns.
     */
    public static final int GRID_SPAN_COUNT = 3;

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_image_grid_fragment;
    }

    public void setOnCheckedChangeListener(MediaImageAdapter.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<MediaImage> getChecked() {
        return mMediaImageAdapter.getChecked();
    }

    public void setChecked(List<MediaImage> checkedList) {
        mMediaImageAdapter.setChecked(checkedList);
    }

    public List<MediaImage> getAll() {
        return mMediaImageAdapter.getAll();
    }

    /**
     * Unlike the plain replace used after a load, this diffs against the current items, which
     * suits edits coming back from preview.
     */
    public void replaceWithDiff(List<MediaImage> list) {
        mMediaImageAdapter.replaceWithDiff(list);
    }

    public MediaImage getItem(int position) {
        return mMediaImageAdapter.getItem(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(PissarroResources.IdRes.grid);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT));
        // Spacing is turned into pixels once and applied between cells by the item decoration.
        int divider = getResources().getDimensionPixelSize(PissarroResources.DimenRes.pissarro_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(divider));
        mMediaImageAdapter = new MediaImageAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mMediaImageAdapter);
        // Whatever listeners are set at this moment are the ones the adapter keeps; setting new
        // ones later does not reach it.
        mMediaImageAdapter.setOnItemClickListener(mOnItemClickListener);
        mMediaImageAdapter.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        // The fragment's arguments choose what to load and may be null if none were set.
        mImageCursorHelper.start(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the loader helper; this assumes onViewCreated created it.
        mImageCursorHelper.destory();
    }

    @Override
    public void onLoadFinished(List<MediaImage> imageList) {
        mMediaImageAdapter.replace(imageList);
        // Returns to the first image so a newly loaded set starts at the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset() {
    }

    /**
     * Reloads with new arguments; the result arrives again through onLoadFinished.
     */
    public void restart(Bundle args) {
        mImageCursorHelper.restart(args);
    }
}
