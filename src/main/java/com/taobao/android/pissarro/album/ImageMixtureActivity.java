/*
 * Hosts a combined camera and album screen: a camera fragment sits underneath, and a
 * TargetBehavior slides a scrolling album panel over it. onCreate asks for storage and camera
 * permissions. Only on grant does setupFragment add the album and camera fragments, or reattach
 * them after recreation; a denial finishes the page. Scroll callbacks from the behavior recolor
 * the close button, fade the camera logo and show or hide the camera fragment's toolbar. Leaving
 * through the close button or back sends a cancel broadcast before the page ends.
 */
package com.taobao.android.pissarro.album;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.behavior.TargetBehavior;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.album.fragment.ImageAtlasFragment;
import com.taobao.android.pissarro.album.fragment.MultipleAtlasFragment;
import com.taobao.android.pissarro.album.fragment.SingleAtlasFragment;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.permission.PermissionHelper;
import com.taobao.android.pissarro.util.ActivityUtils;

/**
 * 混排页 Activity
 */
public class ImageMixtureActivity extends AppCompatActivity implements View.OnClickListener, TargetBehavior.OnScrollListener {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; it runs once when the
        // class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Close button; onScroll changes its text color to follow the scroll position.
     */
    private TextView mTextViewClose;
    //相机前端 Fragment
    private CameraFragment mCameraFragment = new CameraFragment();
    //相册后端 Fragment
    private ImageAtlasFragment mImageAtlasFragment;
    private View mCameraLogoView;
    private TargetBehavior mBehavior;

    /**
     * Read once when the instance is created; isMultiple decides which album fragment
     * setupFragment builds.
     */
    private Config mConfig = PissarroManager.getInstance().getConfig();
    /**
     * Both permissions are requested together; setupFragment runs only if the helper reports them
     * granted.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme, title removal and fullscreen flags are set before super.onCreate and
        // setContentView so the window is built with them; requestWindowFeature cannot be applied
        // once content is set.
        setTheme(PissarroResources.style.Theme_AppBase_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(PissarroResources.LayoutRes.pissarro_mixture_activity);
        //请求权限
        PermissionHelper.buildPermissionTask(this, mPermissions)
                .setRationalStr(getString(PissarroResources.StringRes.pissarro_camera_rational_str))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        //授权通过，显示相册 Fragment 和 相机 Fragment
                        setupFragment();
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        //权限授予失败，直接关闭掉页面
                        finish();
                        // Called after finish(), which has already set its own transition, so a
                        // denial asks for a plain fade-out.
                        overridePendingTransition(0, android.R.anim.fade_out);
                    }
                })
                .execute();
        // View listeners are wired whether or not permission is granted, so the close button works
        // while the permission prompt is still pending.
        setupView();

        LinearLayout scrollView = (LinearLayout) findViewById(PissarroResources.IdRes.scroll_view);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
        //目标 View 对应的布局坐标初始值
        mBehavior = new TargetBehavior(this, ActivityUtils.dp2px(this, 160f));
        layoutParams.setBehavior(mBehavior);
        mBehavior.setOnScrollListener(this);
    }

    private void setupView() {
        mTextViewClose = (TextView) findViewById(PissarroResources.IdRes.close);
        mTextViewClose.setOnClickListener(this);

        mCameraLogoView = findViewById(PissarroResources.IdRes.dismiss_image);
        mCameraLogoView.setOnClickListener(this);
    }

    /**
     * 根据传入的参数，选择使用单选 Fragment，还是多选 Fragment
     */
    private void setupFragment() {
        // Finds fragments already in the containers, as after recreation; reusing them instead of
        // adding new ones keeps a container from holding two.
        Fragment restoredAtlas = getSupportFragmentManager().findFragmentById(PissarroResources.IdRes.image_container);
        Fragment restoredCamera = getSupportFragmentManager().findFragmentById(PissarroResources.IdRes.camera_fragment);
        if (restoredAtlas instanceof ImageAtlasFragment) {
            mImageAtlasFragment = (ImageAtlasFragment) restoredAtlas;
        } else {
            if (mConfig.isMultiple()) {
                mImageAtlasFragment = new MultipleAtlasFragment();
            } else {
                mImageAtlasFragment = new SingleAtlasFragment();
            }
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the cost that it may not survive a later restore.
            getSupportFragmentManager().beginTransaction().add(PissarroResources.IdRes.image_container, mImageAtlasFragment).commitAllowingStateLoss();
        }
        if (restoredCamera instanceof CameraFragment) {
            mCameraFragment = (CameraFragment) restoredCamera;
        } else {
            getSupportFragmentManager().beginTransaction().add(PissarroResources.IdRes.camera_fragment, mCameraFragment).commitAllowingStateLoss();
        }

        // Set on both new and restored camera fragments; tapping the album entry in the camera
        // asks the behavior to show the album panel.
        mCameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClicklistener() {
            @Override
            public void onAlbumClick() {
                mBehavior.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PissarroResources.IdRes.close) {
            // The cancellation is broadcast before finishing, so listeners learn that the user
            // left without a result.
            ActivityUtils.sendCancelBroadcast(this);
            finish();
        } else if (v.getId() == PissarroResources.IdRes.dismiss_image) {
            // Tapping the camera logo asks the behavior to hide the album panel again.
            mBehavior.dismiss();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one in the close handler, plays a fade-in with a slide out
        // to the bottom.
        super.finish();
        overridePendingTransition(PissarroResources.AnimRes.abc_fade_in, PissarroResources.AnimRes.abc_slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the cancel is then broadcast, matching what the close
        // button does.
        super.onBackPressed();
        ActivityUtils.sendCancelBroadcast(this);
    }

    @Override
    public void onScroll(int scrollY) {
        // Once the panel has scrolled past the close button's height, the button turns white;
        // otherwise it stays gray.
        if (scrollY > mTextViewClose.getHeight()) {
            mTextViewClose.setTextColor(Color.WHITE);
        } else {
            mTextViewClose.setTextColor(getResources().getColor(PissarroResources.ColorRes.pissarro_gray));
        }

        int offset = mBehavior.getTargetInitOffset();
        // The logo stays fully visible up to the initial offset and fades to zero over the next
        // half offset. With an offset of 480 px, scrollY 600 gives 1 - 120/240 = 0.5, and scrollY
        // 720 or more gives 0. Math.max clamps only the low end, so a scrollY below the offset
        // yields values above 1.
        float alpha = Math.max(0, 1 - (scrollY - offset) * 1f / (offset / 2));
        ViewCompat.setAlpha(mCameraLogoView, alpha);
    }

    @Override
    public void onScrollToEnd() {
        //从 Fragment 中解耦显示对应的 Toolbar
        mCameraFragment.showToolbar();

        // Each time the panel reaches its end, a show event tagged with the configured business
        // code is committed to the statistics service.
        String str = "bizid=" + PissarroManager.getInstance().getConfig().getBizCode();
        PissarroManager.getInstance().getStatistic().commitEvent("Page_TaoAlbum", 2201, "Page_TaoAlbum_Show-Shot", null, null, str);
    }

    @Override
    public void onScrollToInit() {
        //从 Fragment 中解耦隐藏对应的 Toolbar
        mCameraFragment.hideToolbar();
    }
}
