/*
 * Visibility and page-name helpers used when deciding which views to draw.
 */
package com.alibaba.aes.autolog.visual;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.ViewUtil;

public class VisualUtil {

    /**
     * A view counts as shown only if ViewUtil judges it visible itself and isShown is true, which
     * also requires every ancestor to be visible.
     */
    public static boolean isViewShown(View view) {
        if (!ViewUtil.isViewSelfVisible(view)) {
            return false;
        }

        if (!view.isShown()) {//包括了 setVisibility(GONE);
            return false;
        }
        return true;
    }

    /**
     * Returns only GONE or VISIBLE, never INVISIBLE; any Spinner is reported GONE whatever its
     * state.
     */
    public static int getVisibility(View view) {
        if (view instanceof Spinner) {
            return View.GONE;
        }

        if (!ViewUtil.isViewSelfVisible(view)) {
            return View.GONE;
        }

        if (!view.isShown()) {//包括了 setVisibility(GONE);
            return View.GONE;
        }
        return View.VISIBLE;
    }

    /**
     * Prefers the current page name; if that is null, it uses the page name of the activity found
     * from the view's context, falling back to the foreground activity.
     */
    public static String getScreenName(View view) {
        if (view == null) {
            return null;
        }

        String pageName = AES.getCurrentPageName();

        if (pageName == null) {
            Activity activity = AESUtil.getActivityFromContext(view.getContext(), view);
            if (activity == null) {
                activity = AppStateManager.getInstance().getForegroundActivity();
            }
            pageName = AES.getPageName(activity);
        }
        return pageName;
    }

}
