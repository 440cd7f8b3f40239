/*
 * Base activity for the app's screens: on creation it records itself in ActivityRegistry and,
 * unless a subclass returns false from iSImmersive, makes the status bar transparent; on
 * destruction it leaves the registry. It also offers helpers for web screens: a reusable progress
 * dialog, short toasts, a network retry dialog and a menu built from a JSON array of names.
 * isLogin reads the login state held by AppContext.
 */
package com.alibaba.aliyun.widget;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.app.ActivityRegistry;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends FragmentActivity {

    /**
     * Starts true and is cleared by the first isFirstIn call; the atomic swap keeps that answer
     * single even across threads.
     */
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.registerActivity(this);
        // Runs after super.onCreate so the window already exists; subclasses returning false from
        // iSImmersive keep the system's default bars.
        if (iSImmersive())
            initTransparentStatusBar();
    }

    public boolean isFirstIn() {
        // Returns true only on the first call for this instance and false on every later one,
        // because the swap from true to false can succeed once.
        return isFirstInFlag.compareAndSet(true, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isLogin() {
        return AppContext.getInstance().isLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a destroyed activity does not stay in the
        // registry.
        ActivityRegistry.unregisterActivity(this);
    }

    /**
     * 设置系统栏透明
     */
    public void initTransparentStatusBar() {
        // From API 19 the status bar is tinted with the V1 color through SystemBarTintManager;
        // below 19 nothing changes. From 21 the window draws its own bar backgrounds: translucency
        // flags are cleared, content is laid out under the status bar, the bar is made transparent
        // and the navigation bar black.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.V1);
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // Translucent status bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // set for android 5.0 or above
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.BLACK);
            }
        }
    }

    protected boolean iSImmersive() {
        return true;
    }

    // The older web screens' loading view, toast, retry dialog and more-menu.
    private android.app.ProgressDialog loadingView;

    /**
     * Creates the dialog on first use and reuses that instance afterwards, so repeated calls show
     * one dialog rather than stacking new ones.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new android.app.ProgressDialog(this);
            loadingView.setCancelable(true);
        }
        loadingView.show();
    }

    public void hideLoadingView() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    public void showToast(String text) {
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The network failed: the user may try again (the listener) or give up. */
    public void showTryNetworkRequestDialog(android.content.DialogInterface.OnClickListener onClickListener) {
        // The negative button has no listener, so tapping it only closes the dialog; only the
        // positive button runs the caller's retry listener.
        new android.app.AlertDialog.Builder(this).setMessage(R.string.network_error)
                .setPositiveButton(R.string.retry_web, onClickListener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Shows the page's menu: texts is a JSON array of the item names, the listener gets the tapped one. */
    public void initMoreDialog(final String title, final String texts,
                               final com.alibaba.android.cdk.ui.dialog.MoreItemDialog.OnItemClick listener) {
        // Posted to the UI thread so callers on other threads can use it; an empty or null texts
        // string shows nothing. Each name's index becomes its item id, so ["A","B"] yields items
        // (0,"A") and (1,"B"), and a null listener is replaced by one that does nothing.
        runOnUiThread(() -> {
            if (android.text.TextUtils.isEmpty(texts)) {
                return;
            }
            java.util.List<String> names = com.alibaba.fastjson.JSON.parseArray(texts, String.class);
            java.util.List<com.alibaba.android.cdk.ui.dialog.MoreItemDialog.MenuItem> items = new java.util.ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                items.add(new com.alibaba.android.cdk.ui.dialog.MoreItemDialog.MenuItem(i, names.get(i)));
            }
            new com.alibaba.android.cdk.ui.dialog.MoreItemDialog(this, listener != null ? listener
                    : new com.alibaba.android.cdk.ui.dialog.MoreItemDialog.OnItemClick() { }, title).show(items);
        });
    }
}
