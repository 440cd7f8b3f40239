// Stand-in for the image picker's activity helpers (com.taobao.android.pissarro.util.ActivityUtils): screen and
// status-bar metrics, and the local broadcasts that hand the picked images (or a cancel) back to the caller.
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.android.pissarro.external.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityUtils {
    public static final String ACTION_COMPLETE = "com.taobao.android.pissarro.ACTION_COMPLETE";
    public static final String ACTION_CANCEL = "com.taobao.android.pissarro.ACTION_CANCEL";
    public static final String EXTRA_IMAGES = "images";

    public static Point getScreenDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void setStatusBarEnable(Window window, boolean visible) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = visible ? flags & ~View.SYSTEM_UI_FLAG_FULLSCREEN : flags | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decor.setSystemUiVisibility(flags);
    }

    public static void sendCancelBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CANCEL));
    }

    public static void sendCompleteBroadcast(Context context, String path) {
        Image image = new Image();
        image.setPath(path);
        sendCompleteBroadcast(context, Collections.singletonList(image));
    }

    public static void sendCompleteBroadcast(Context context, List<Image> images) {
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra(EXTRA_IMAGES, new ArrayList<>(images));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
