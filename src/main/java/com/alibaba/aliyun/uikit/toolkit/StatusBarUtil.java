/*
 * Static and instance helpers that color, tint and measure the status and navigation bars of an
 * Activity window. Static methods set bar colors and light or dark status bar icons, either
 * through public system UI flags or through vendor window flags reached by reflection. They also
 * read bar heights from system resources or from decor view children. The shared INSTANCE holds
 * the state for the instance methods, which cover cutout mode, immersive layout, and navigation
 * bar detection and height. Color setters add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS first because the
 * window applies bar colors only with that flag.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class StatusBarUtil {

    /**
     * Settings keys read in hasNavigationBar; a nonzero value for either the force key or the
     * minimized key means no bar is reported.
     */
    public static final String KEY_FORCE_FSG_NAV_BAR = "force_fsg_nav_bar";
    /**
     * System dimen names looked up through getDimensionByName, one per orientation.
     */
    public static final String KEY_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    public static final String KEY_NAVIGATION_BAR_HEIGHT_LANDSCAPE = "navigation_bar_height_landscape";
    public static final String KEY_NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    public static final String TAG = "StatusBarUtil";
    /**
     * Single shared instance, since the constructor is private.
     */
    public static StatusBarUtil INSTANCE = new StatusBarUtil();

    private StatusBarUtil() {
        // -1 marks no saved value, which restoreSystemUiVisibility checks before applying
        // anything.
        savedSystemUiVisibility = -1;
        navigationBarHeightCache = -1;
    }

    /**
     * Used as a set of lowercased resource entry names; only the keys matter.
     */
    public static final Map<String, Void> navBarViewNames = new HashMap<String, Void>() {
        {
            put("navigationbarbackground", null);
            put("immersion_navigation_bar_view", null);
        }
    };

    public static int getNavigationBarHeight2(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int statusBarHeight = 0;
        int childCount = decorView.getChildCount();
        // Walks the decor children from last to first. It returns the height of the first shown
        // child whose entry name matches, or 0 if none does. getHeight is still 0 before layout
        // has run.
        for (int i = childCount - 1; i >= 0; i--) {
            View view = decorView.getChildAt(i);
            if (view.getId() != -1 && view.isShown()) {
                try {
                    String viewName = activity.getResources().getResourceEntryName(view.getId());
                    if (navBarViewNames.containsKey(viewName.toLowerCase())) {
                        statusBarHeight = view.getHeight();
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取StatusBar 高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Reads the platform's status_bar_height dimen by name; an id of 0 means it was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        // Falls back to the app's 25dp dimension when the lookup fails or yields 0.
        if (statusBarHeight <= 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_25dp);
        }

        return statusBarHeight;
    }

    /**
     * 判断是否存在导航条
     */
    public static boolean isNavigationBarShow(Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                // Only checks that a navigationBarBackground child exists, compared
                // case-insensitively. Unlike getNavigationBarHeight2, it does not check whether
                // that child is shown.
                if (vp.getChildAt(i).getId() != -1
                        && "navigationBarBackground".equalsIgnoreCase(activity.getResources().getResourceEntryName(vp
                        .getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置MIUI状态栏字体图标为深色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMIUIStatusBarTextMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class, field and method are found by reflection. Where any is missing, the
                // exception returns false before the system UI flags below are touched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags takes a value and a mask. Passing the flag as both sets the
                    // bit, and passing 0 with the flag as mask clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return result;
            }
            try {
                // Also sets or clears the platform light status bar flag; a failure here does not
                // change the returned result.
                if (dark) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                            .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } catch (Exception e) {

            }


        }
        return result;
    }

    /**
     * 设置Flyme状态栏字体图标为深色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setFlymeStatusBarTextMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, hence the null receiver, and the current
                // flags come from this window's params. dark ORs the bit in, and otherwise it is
                // masked out.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the params back through setAttributes is what makes the window apply the
                // change.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flag);
        // statusColor is a color resource id resolved here, whereas setStatusBarColorValue takes
        // an already resolved color.
        window.setStatusBarColor(activity.getResources().getColor(statusColor));
    }

    public static void setStatusBarColorValue(Activity activity, int color) {
        Window window = activity.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flag);
        window.setStatusBarColor(color);
    }

    /**
     * 设置状态栏颜色，以及状态栏字体图标是否为深色（魅族使用其特定方式）
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    public static void setStatusBarModeRes(Activity activity, boolean dark, @DrawableRes int statusColor) {

        setStatusBarColor(activity, statusColor);

        // When OSUtils.isFlyme() is true, only the reflected flag is used. Otherwise translucent
        // status is cleared so it cannot override the color, and the light status bar flag is set
        // for dark icons.
        if (OSUtils.isFlyme()) {
            setFlymeStatusBarTextMode(activity, dark);
        } else {
            Window window = activity.getWindow();
            int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

            window.addFlags(flag);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (dark) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        //设置状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layout-fullscreen lets content draw under the now transparent status bar, and
        // layout-stable keeps insets steady when the bars change.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Display cutout handling exists only from API 28.
     */
    private static final boolean SDK_HAS_NOTCH = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);

    /**
     * Mode value passed to WindowParamsHelper; the mode list in setCutoutMode describes the
     * short-edges mode as letting content reach into the cutout.
     */
    private static final int WINDOW_LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 1;

    public int savedSystemUiVisibility;
    public int navigationBarHeightCache;
    /**
     * Picks the portrait or landscape key in getNavigationBarHeight. It is false unless set, so
     * the landscape key is used by default.
     */
    public boolean isPortrait;

    public final void setCutoutMode(Window window) {
        if (SDK_HAS_NOTCH) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Changes the params object only; the setAttributes call below is needed for the
            // window to apply it.
            WindowParamsHelper.setCutoutMode(lp, WINDOW_LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

/*
LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT 默认模式，不使用刘海区
LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 允许内容伸到刘海区
LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER 始终不允许内容伸到刘海区
*/

            window.setAttributes(lp);
        }
    }

    public final int getDimensionByName(Context activity, String name) {
        try {
            // Resolves the dimen id from system resources, then reads it in both app pixels and
            // system pixels.
            int internalResId = Resources.getSystem().getIdentifier(name, "dimen", "android");
            if (internalResId > 0) {
                int localResId = activity.getResources().getDimensionPixelSize(internalResId);
                int internalResPx = Resources.getSystem().getDimensionPixelSize(internalResId);
                // The system pixel value wins when it is at least as large. Otherwise the app
                // value is rescaled by system density over app density and rounded half away from
                // zero. For example, 144 px at app density 3.0 with system density 2.0 gives 96.0,
                // returned as 96.
                if (internalResPx >= localResId) {
                    return internalResPx;
                }
                // 按系统与应用的密度比换算，并四舍五入
                float density = activity.getResources().getDisplayMetrics().density;
                float systemResPx = localResId * Resources.getSystem().getDisplayMetrics().density / density;
                return (int) (systemResPx >= 0.0F ? systemResPx + 0.5F : systemResPx - 0.5F);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Returns -1 when the name has no system dimen or the lookup throws NotFoundException.
        return -1;
    }

    public final int getNavigationBarHeight(Context activity) throws Throwable {
        // Casts to Activity, so the context must be one. Returns -1 when no navigation bar is
        // detected.
        if (hasNavigationBar((Activity) activity)) {
            if (isPortrait) {
                return getDimensionByName(activity, KEY_NAVIGATION_BAR_HEIGHT);
            } else {
                return getDimensionByName(activity, KEY_NAVIGATION_BAR_HEIGHT_LANDSCAPE);
            }
        }
        return -1;
    }

    public final boolean hasNavigationBar(Activity activity) throws Throwable {
        if (Settings.Global.getInt(activity.getContentResolver(), KEY_FORCE_FSG_NAV_BAR, 0) != 0) {
            return false;
        }

        // The minimized-bar setting is read from the Global table, or from the System table when
        // OSUtils.isEMUI3_x() is true.
        if (OSUtils.isEMUI()) {
            if (!OSUtils.isEMUI3_x()) {
                if (Settings.Global.getInt(activity.getContentResolver(), KEY_NAVIGATIONBAR_IS_MIN, 0) != 0) {
                    return false;
                }
            } else {
                if (Settings.System.getInt(activity.getContentResolver(), KEY_NAVIGATIONBAR_IS_MIN, 0) != 0) {
                    return false;
                }
            }
        }

        Display display = activity.getWindowManager().getDefaultDisplay();

        boolean result = false;
        DisplayMetrics dis = new DisplayMetrics();
        com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getRealMetrics(display, dis);
        int heightPixels = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(dis);
        int widthPixels = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(dis);

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getMetrics(display, realDisplayMetrics);
        int realHeightPixels = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(realDisplayMetrics);
        int realWidthPixels = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(realDisplayMetrics);

        // dis holds the full display size from getRealMetrics, and realDisplayMetrics holds the
        // app area from getMetrics. A bar is assumed when the full size is larger in either
        // dimension; for example, 1080x2340 against 1080x2214 gives true.
        if ((widthPixels - realWidthPixels) > 0) {
            result = true;
        } else if ((heightPixels - realHeightPixels) > 0) {
            result = true;
        }

        return result;
    }

    @RequiresApi(api = 21)
    public final void setImmersiveMode(Window window, boolean dark) {

        //设置刘海
        setCutoutMode(window);

        //设置沉浸
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);

        int uiVisibility;
        if (dark) {
            // dark leaves out LIGHT_STATUS_BAR, so the status bar icons stay light; dark false
            // asks for dark icons.
            uiVisibility = 0;
        } else {
            uiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Stable and fullscreen layout flags let content draw under the transparent status bar.
        uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }

    public final void restoreSystemUiVisibility(Window window) {
        // Does nothing while the value is still the -1 sentinel.
        if (savedSystemUiVisibility != -1) {
            window.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }
    }

    public void setBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();

        // Runs the immersive setup first, then sets the navigation bar to pure_black when dark, or
        // to color_navigation_bar_bg otherwise.
        setImmersiveMode(window, dark);
        if (dark) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.pure_black));
        } else {
            window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.color_navigation_bar_bg));
        }
    }

    /**
     * When dark, statusColor is ignored and pure_black is used; otherwise statusColor is a color
     * resource id.
     */
    public static void setStatusBarColor(Activity activity, boolean dark, int statusColor) {
        Window window = activity.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flag);
        if (dark) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.pure_black));
        } else {
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
        }
    }
}
