/*
 * Photo browser screen: a toolbar whose album-name area opens a popup list of albums, above an
 * ImageGridFragment that shows the chosen album. Picking an album turns its cursor row into a
 * MediaAlbums, restarts the grid with it under the "ALBUM" key and renames the toolbar label. An
 * arrow icon rotates to 180 while the popup is open and back to 0 on dismiss. An OK result for
 * request 138 closes the host with OK, and onPause dismisses the popup.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.ActivityUtils;

/**
 * 图册
 */

public class ImageAtlasFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The grid child is added through this fragment's child fragment manager into a container in this
     * fragment's layout.
     */
    protected ImageGridFragment mImageGridFragment = new ImageGridFragment();
    private AlbumPopupWindow mAlbumPopupWindow;
    private TextView mTextUnfold;
    private TextView mTextAlbumView;
    private Point mScreenPoint;
    /**
     * Reused buffer for getLocationOnScreen, so a click allocates no new array.
     */
    private int[] outLocation = new int[2];
    private Toolbar mToolbar;

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_atlas_fragment;
    }

    @Override
    public void onClick(View view) {
        //获取高度
        mToolbar.getLocationOnScreen(outLocation);
        // The popup fills the screen below the toolbar: screen height minus toolbar top minus
        // toolbar height. For example, a 1920 px screen with the toolbar top at 72 and a height of
        // 168 gives 1920 − 72 − 168 = 1680, and the popup drops down from the album label.
        int availableHeight = mScreenPoint.y - outLocation[1];
        int height = availableHeight - mToolbar.getHeight();
        mAlbumPopupWindow.setHeight(height);
        mAlbumPopupWindow.showAsDropDown(mTextAlbumView);
        mTextUnfold.animate().rotation(180).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Only 138 is handled; any other code or a non-OK result is ignored.
                case 138:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);
        // After recreation the child manager already holds the restored grid, so it is reused
        // instead of a second one being added.
        Fragment existing = getChildFragmentManager().findFragmentById(PissarroResources.IdRes.image_grid_fragment);
        if (existing instanceof ImageGridFragment) {
            mImageGridFragment = (ImageGridFragment) existing;
        } else {
            getChildFragmentManager().beginTransaction().
                    add(PissarroResources.IdRes.image_grid_fragment, mImageGridFragment)
                    .commitAllowingStateLoss();
        }

        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });

        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items of the popup adapter are cursors; MediaAlbums.valueOf builds the album
                // from the one at the tapped position.
                Cursor cursor = (Cursor) mAlbumPopupWindow.getAdapter().getItem(position);
                MediaAlbums mediaAlbums = MediaAlbums.valueOf(cursor);
                Bundle args = new Bundle();
                args.putParcelable("ALBUM", mediaAlbums);
                mImageGridFragment.restart(args);
                mAlbumPopupWindow.dismiss();
                mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
            }
        });

        // Read once; its y is used as the screen height when sizing the popup.
        mScreenPoint = ActivityUtils.getScreenDisplay(getContext());

        mTextUnfold = (TextView) view.findViewById(PissarroResources.IdRes.unfold);
    }

    private void setupActionBar(View view) {
        mToolbar = (Toolbar) view.findViewById(PissarroResources.IdRes.toolbar);
        // The host must be an AppCompatActivity, since the toolbar is installed as its support
        // action bar; the built-in title is hidden and the album label shows the name instead.
        mToolbar.setTitleTextColor(getResources().getColor(PissarroResources.ColorRes.pissarro_gray));

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ViewCompat.setElevation(mToolbar, 2.0f);

        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // Tints the navigation icon with the same gray as the title; SRC_ATOP keeps the icon's
            // shape and replaces its color.
            navigationIcon.setColorFilter(getResources().getColor(PissarroResources.ColorRes.pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }

        mTextAlbumView = (TextView) view.findViewById(PissarroResources.IdRes.album_name);
        // A click anywhere on the album container, not only on the label, opens the popup through
        // onClick.
        view.findViewById(PissarroResources.IdRes.album_container).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so it is not left showing over a paused screen; the dismiss listener
        // also resets the arrow's rotation.
        mAlbumPopupWindow.dismiss();
    }
}
