/*
 * Base fragment that makes a toolbar in the subclass's layout the hosting activity's support
 * action bar once the view exists. It tints the toolbar's title and navigation icon gray and
 * exposes the toolbar and action bar to subclasses. hideActionBar and showActionBar slide the
 * toolbar up out of view and back. Both read the stored toolbar, so they need onViewCreated to
 * have run first.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.util.ActivityUtils;

public abstract class ActionBarFragment extends BaseFragment {
    private Toolbar mToolbar;
    private ActionBar mActionBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);
    }

    /**
     * The host must be an AppCompatActivity, and the layout must hold a toolbar under
     * getToolbarResId(). setSupportActionBar has to come before getSupportActionBar so that the
     * returned bar wraps this toolbar.
     */
    private void setupActionBar(View view) {
        mToolbar = (Toolbar) view.findViewById(getToolbarResId());
        mToolbar.setTitleTextColor(getResources().getColor(PissarroResources.ColorRes.pissarro_gray));
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.setSupportActionBar(mToolbar);
        mActionBar = compatActivity.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        ViewCompat.setElevation(mToolbar, 2);

        Drawable iconNav = mToolbar.getNavigationIcon();
        if (iconNav != null) {
            iconNav.setColorFilter(getResources().getColor(PissarroResources.ColorRes.pissarro_gray),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public int getToolbarResId() {
        return PissarroResources.IdRes.toolbar;
    }

    /**
     * The upward offset adds the status bar height to the toolbar height. For example, a 168px
     * toolbar with a 72px status bar moves up by 240px.
     */
    public void hideActionBar() {
        mToolbar.animate()
                .translationY(-(mToolbar.getHeight() + ActivityUtils.getStatusBarHeight(getContext())))
                .start();
    }

    public void showActionBar() {
        mToolbar.animate()
                .translationY(0)
                .start();
    }
}
