/*
 * Gallery screen that sets the action bar to show an album name and hosts an image grid fragment
 * in its container. It opens an album drop-down, and picking an album restarts the grid with that
 * album. The back key and the toolbar's home button both go through handleCancelAction. That
 * method finishes the activity, first sending a cancel broadcast unless the screen was opened from
 * the camera flow. onViewCreated reads the FROM_CAMERA argument, so arguments must be set before
 * the fragment is shown.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroResources.IdRes;
import com.taobao.android.pissarro.PissarroResources.LayoutRes;
import com.taobao.android.pissarro.PissarroResources.StringRes;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.ActivityUtils;

public class BasicGalleryFragment extends ActionBarFragment {
    private Toolbar mToolbar;
    private TextView mTextAlbumView;
    private AlbumPopupWindow mAlbumPopupWindow;
    /**
     * After a recreation, onViewCreated replaces this with the instance the activity's fragment
     * manager already holds. That way the grid that restart() is called on is the one on screen.
     */
    protected ImageGridFragment mImageGridFragment = new ImageGridFragment();

    private boolean mFromCameraActivity;
    private int[] mOutLocation = new int[2];
    private Point mScreenPoint;
    private TextView mTextUnfold;

    @Override
    public int getLayoutResId() {
        return LayoutRes.pissarro_image_gallery_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        setupView(view);

        Bundle arguments = getArguments();
        mFromCameraActivity = arguments.getBoolean("FROM_CAMERA");

        // Searches the activity's fragment manager, not the child manager. Reusing a grid already
        // attached to the container after a recreation avoids adding a second grid to the same
        // container.
        Fragment restored = getActivity().getSupportFragmentManager()
                .findFragmentById(IdRes.image_grid_fragment);
        if (restored instanceof ImageGridFragment) {
            mImageGridFragment = (ImageGridFragment) restored;
        } else {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(IdRes.image_grid_fragment, mImageGridFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void setupView(View view) {
        mToolbar = (Toolbar) view.findViewById(IdRes.toolbar);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(StringRes.pissarro_all_photos));
        mTextAlbumView = (TextView) view.findViewById(IdRes.album_name);
        view.findViewById(IdRes.album_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup fills the space from the toolbar's bottom edge to the bottom
                        // of the screen. For example, a screen height of 1920, a toolbar top of 72
                        // and a toolbar height of 168 give 1920 - 72 - 168 = 1680. mScreenPoint is
                        // read at the end of setupView, before any tap can reach here.
                        mToolbar.getLocationOnScreen(mOutLocation);
                        int desireHeight = mScreenPoint.y - mOutLocation[1] - mToolbar.getHeight();
                        mAlbumPopupWindow.setHeight(desireHeight);
                        mAlbumPopupWindow.showAsDropDown(mTextAlbumView);
                        // The arrow rotates to 180 degrees while the list is open, and the dismiss
                        // listener below turns it back to 0.
                        mTextUnfold.animate()
                                .rotation(180f)
                                .start();
                    }
                });
        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate()
                        .rotation(0f)
                        .start();
            }
        });
        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter row is a Cursor positioned on one album. It is turned into a
                // MediaAlbums and handed to the grid under the key ALBUM, and the same album's
                // display name then replaces the title text.
                MediaAlbums mediaAlbums = MediaAlbums.valueOf(
                        (Cursor) mAlbumPopupWindow.getAdapter()
                                .getItem(position));
                Bundle args = new Bundle();
                args.putParcelable("ALBUM", mediaAlbums);
                mImageGridFragment.restart(args);
                mAlbumPopupWindow.dismiss();
                mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
            }
        });

        mScreenPoint = ActivityUtils.getScreenDisplay(getContext());
        mTextUnfold = (TextView) view.findViewById(IdRes.unfold);
    }

    private void handleCancelAction() {
        if (!mFromCameraActivity) {
            ActivityUtils.sendCancelBroadcast(getContext());
        }
        getActivity().finish();
    }

    /**
     * This is not a framework callback: it takes only a key code, so the host has to call it. It
     * returns true only for the back key, after cancelling, and false for every other key.
     */
    public boolean onKeyDown(int keyCode) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancelAction();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // navigation button tapped: cancel like the back key
            handleCancelAction();
        }
        // The home item still falls through to the superclass, and the superclass result is
        // returned for every item.
        return super.onOptionsItemSelected(item);
    }
}
