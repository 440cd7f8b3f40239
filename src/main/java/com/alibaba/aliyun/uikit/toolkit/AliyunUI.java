/*
 * Static helpers for transient messages and bottom action menus, built on BigToast and
 * UIActionSheet. One shared toast lives in currentToast. The show methods post their work to
 * MainLooper.runOnUiThread, create the toast from appContext on first use and afterwards only
 * update its text and icon, so init must have stored a context before the first toast. The action
 * sheet factories that take a style argument fall back to the plain overloads for style 0 and
 * otherwise use R.color.text with extra constructor arguments.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.android.utils.app.MainLooper;

import java.util.List;

public class AliyunUI {
    /**
     * Set only by init; BigToast creation reads it, so it stays null until init runs.
     */
    public static Context appContext;
    /**
     * A single toast reused by every show call; it is created lazily and never set back to null by
     * this class, so cancelToast leaves it in place for reuse.
     */
    public static BigToast currentToast;

    public static Context getAppContext() {
        return appContext;
    }

    public static BigToast getCurrentToast() {
        return currentToast;
    }


    public static void setCurrentToast(BigToast currentToast) {
        AliyunUI.currentToast = currentToast;
    }

    public static void cancelToast() {
        // Posted rather than run inline, and does nothing when no toast has been shown yet.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AliyunUI.getCurrentToast() != null) {
                    AliyunUI.getCurrentToast().cancel();
                }
            }
        });
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static UIActionSheet makeActionSheet(Activity activity, String title, List<String> items, int style,
                                                UIActionSheet.MenuItemClickListener itemClickListener) {
        // Style 0 builds the plain sheet with R.color.text_primary; any other value builds one
        // with R.color.text and the constructor arguments 16 and 1.
        if (style == 0) {
            return makeActionSheet(activity, title, items, itemClickListener);
        }

        int color = ContextCompat.getColor(activity, R.color.text);
        UIActionSheet uiActionSheet = new UIActionSheet(activity, color, color,
                16, 1);
        uiActionSheet.setCancelButtonTitle("取消");
        uiActionSheet.setTitle(title);

        uiActionSheet.addItems(items);
        uiActionSheet.setOnItemClickListener(itemClickListener);
        // In both variants, touching outside the menu cancels it.
        uiActionSheet.setCancelableOnTouchMenuOutside(true);

        return uiActionSheet;
    }

    public static UIActionSheet makeExtendActionSheet(Activity activity, String title, List<UIActionSheet.ActionSheetItem> items,
                                                      int style, UIActionSheet.ExtendMenuItemClickListener itemClickListener) {
        // Uses the same style split as makeActionSheet, for ActionSheetItem entries and the
        // extended click listener.
        if (style == 0) {
            return makeExtendActionSheet(activity, title, items, itemClickListener);
        }

        int color = ContextCompat.getColor(activity, R.color.text);
        UIActionSheet uiActionSheet = new UIActionSheet(activity, color, color,
                16, 1);
        uiActionSheet.setCancelButtonTitle("取消");
        uiActionSheet.setTitle(title);

        uiActionSheet.addExtendItems(items);
        uiActionSheet.setExtendOnItemClickListener(itemClickListener);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);

        return uiActionSheet;
    }

    public static void showNewToast(String message, int style) {
        // Defaults the duration to Toast.LENGTH_LONG.
        showNewToast(message, style, Toast.LENGTH_LONG);
    }

    public static void showNewToast(final String message, final int styleType, final int duration) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The duration reaches BigToast.makeNewText only on first creation; reuse keeps
                // the existing toast and calls setContent with just the message and an icon.
                if (AliyunUI.getCurrentToast() == null) {
                    AliyunUI.setCurrentToast(BigToast.makeNewText(AliyunUI.getAppContext(), message, styleType, duration));
                } else {
                    // Style codes map to icons: 1 is success, 2 is fail and 3 is info, and
                    // anything else passes -1, including the 4 sent by showToast.
                    if (styleType == 1) {
                        AliyunUI.getCurrentToast().setContent(message, R.drawable.icon_toast_success);
                    } else if (styleType == 2) {
                        AliyunUI.getCurrentToast().setContent(message, R.drawable.icon_toast_fail);
                    } else if (styleType == 3) {
                        AliyunUI.getCurrentToast().setContent(message, R.drawable.icon_toast_info);
                    } else {
                        AliyunUI.getCurrentToast().setContent(message, -1);
                    }
                }
                AliyunUI.getCurrentToast().show();
            }
        });
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showToast(String message, int duration) {
        // Sends a plain text toast as style 4, which on reuse falls to the -1 icon branch.
        showNewToast(message, 4, duration);
    }

    /**
     * Passes iconType straight through as the icon argument of BigToast.makeText and setContent,
     * with no style mapping; it shares currentToast with showNewToast, so either path may update a
     * toast made by the other.
     */
    @Deprecated
    public static void showToast(final String message, final int iconType, final int duration) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AliyunUI.getCurrentToast() == null) {
                    AliyunUI.setCurrentToast(BigToast.makeText(AliyunUI.getAppContext(), message, iconType, duration));
                } else {
                    AliyunUI.getCurrentToast().setContent(message, iconType);
                }
                AliyunUI.getCurrentToast().show();
            }
        });
    }

    public static UIActionSheet makeActionSheet(Activity activity, String title, List<String> items,
                                                UIActionSheet.MenuItemClickListener itemClickListener) {
        // The default sheet uses R.color.text_primary and the three-argument constructor.
        int color = ContextCompat.getColor(activity, R.color.text_primary);
        UIActionSheet uiActionSheet = new UIActionSheet(activity, color, color);
        uiActionSheet.setCancelButtonTitle("取消");
        uiActionSheet.setTitle(title);

        uiActionSheet.addItems(items);
        uiActionSheet.setOnItemClickListener(itemClickListener);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);

        return uiActionSheet;
    }

    public static UIActionSheet makeExtendActionSheet(Activity activity, String title, List<UIActionSheet.ActionSheetItem> items,
                                                      UIActionSheet.ExtendMenuItemClickListener itemClickListener) {
        int color = ContextCompat.getColor(activity, R.color.text_primary);
        UIActionSheet uiActionSheet = new UIActionSheet(activity, color, color);
        uiActionSheet.setCancelButtonTitle("取消");
        uiActionSheet.setTitle(title);

        uiActionSheet.addExtendItems(items);
        uiActionSheet.setExtendOnItemClickListener(itemClickListener);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);

        return uiActionSheet;
    }
}
