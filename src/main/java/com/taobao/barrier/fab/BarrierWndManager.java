/*
 * Manages the floating overlay UI: a floating action button, at most one popup menu, and the
 * component currently in action, all held in static fields. init hooks the task lifecycle so the
 * button appears when a task starts and everything closes when it stops. Components register by
 * category. The level-one menu opens a per-category menu listing them, and a component whose click
 * listener returns true becomes the actioning one. That switches the button into actioning mode
 * until the component is closed.
 */
package com.taobao.barrier.fab;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.taobao.barrier.core.BarrierManager;
import com.taobao.barrier.core.IExtTaskLifecycleDriverMgr;
import com.taobao.barrier.core.driver.ITaskLifecycleDriver;
import com.taobao.barrier.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UIAware窗口显示管理
 *
 */
public final class BarrierWndManager {

    public static final long ANIM_DURATION_NORMAL = 300;

    public static final long VIBRATE_DURATION = 50;
    public static final float THRESHOLD_MOVE_DISTANCE = 10.0f;

    /**
     * Shared by FabControl and MenuControl for adding and removing their views. showFab and
     * showMenu each reassign it from the context they use.
     */
    private static WindowManager sWindowManager;
    /**
     * The component whose click listener last returned true, or null when none is active.
     */
    static IBarrierUIComponent sCurrentActioning;

    /**
     * Registered components grouped by category. A category gets its list on first registration,
     * so lookups for a category never used return null.
     */
    private static Map<IBarrierUIComponent.Category, List<IBarrierUIComponent>> sUIAwareBeanMap = new HashMap<>(IBarrierUIComponent.Category.values().length);

    /**
     * 在app退出时自动隐藏当前活动的界面
     */
    private static boolean sCloseAtTaskStop = true;

    /**
     * Opens a menu of every registered UED component. Returning false keeps the level-one button
     * from becoming the actioning component.
     */
    static IBarrierUIComponent.OnComponentClicked sUEDComponentClicked = new IBarrierUIComponent.OnComponentClicked() {
        @Override
        public final boolean onClick(Context context) {
            List<IBarrierUIComponent> uedList = getUIAwareBeanList(IBarrierUIComponent.Category.UED);
            if (uedList != null && uedList.size() > 0) {
                FloatMenu menu = new FloatMenu(context);
                menu.setButtons(uedList);
                MenuControl.showMenu(menu);
            }
            return false;
        }
    };

    /**
     * Same as the UED opener, but lists the PERF components.
     */
    static IBarrierUIComponent.OnComponentClicked sPerfComponentClicked = new IBarrierUIComponent.OnComponentClicked() {
        @Override
        public final boolean onClick(Context context) {
            List<IBarrierUIComponent> uedList = getUIAwareBeanList(IBarrierUIComponent.Category.PERF);
            if (uedList != null && uedList.size() > 0) {
                FloatMenu menu = new FloatMenu(context);
                menu.setButtons(uedList);
                MenuControl.showMenu(menu);
            }
            return false;
        }
    };

    static void setCurrentActionComponent(IBarrierUIComponent component) {
        sCurrentActioning = component;
        // The button mirrors whether a component is active. If the button is not shown, the
        // component is only stored.
        if (FabControl.sFloatActionBtn != null) {
            FabControl.sFloatActionBtn.actioningMode(component != null);
        }
    }

    /**
     * 通知当前的活动组件退出
     *
     * @param bForceClose true 时回调组件的关闭监听，否则只清除当前活动组件
     */
    public static void notifyActioningComponentClosed(boolean bForceClose) {
        if (bForceClose) {
            closeCurrentActionComponent();
        } else {
            setCurrentActionComponent(null);
        }
    }

    static void closeCurrentActionComponent() {
        if (sCurrentActioning != null) {
            // onClose runs before the field is cleared, so during the callback the component is
            // still the current one.
            IBarrierUIComponent.OnComponentActionClosed closed = sCurrentActioning.getOnComponentClosed();
            if (closed != null) {
                closed.onClose();
            }

            setCurrentActionComponent(null);
        }
    }

    /**
     * 设置当Activity退出时，悬浮窗口是否关闭
     * @param bClosed true 关闭全部悬浮窗口
     */
    public static void setClosedAtTaskStop(boolean bClosed) {
        // Defaults to true, so closing on task stop happens unless a caller turns it off.
        BarrierWndManager.sCloseAtTaskStop = bClosed;
    }

    /**
     * 初始化BarrierWnd
     */
    public static void init(final Context context, IExtTaskLifecycleDriverMgr mgr) {
        // Only start and stop are handled. Start shows the button, which does nothing if it
        // already exists. Stop closes the menu, the button and the active component when
        // sCloseAtTaskStop is set.
        mgr.registerExtraLifecycleDriver(new ITaskLifecycleDriver() {
            @Override
            public void onApplicationCreate() {

            }

            @Override
            public void onActivityTaskCreate() {

            }

            @Override
            public void onActivityTaskStart() {
                FabControl.showFab(context);
            }

            @Override
            public void onActivityTaskStop() {
                if (BarrierWndManager.sCloseAtTaskStop) {
                    MenuControl.closeMenu();
                    FabControl.closeFab();
                    BarrierWndManager.closeCurrentActionComponent();
                }
            }

            @Override
            public void onActivityTaskDestroy() {

            }
        });
    }

    public static void registerUIAware(IBarrierUIComponent bean) {
        if (bean != null) {
            // There is no duplicate check: registering the same bean twice lists it twice, and
            // each unregisterUIAware call removes only one occurrence.
            List<IBarrierUIComponent> list = sUIAwareBeanMap.get(bean.category());
            if (list == null) {
                list = new ArrayList<>();
                sUIAwareBeanMap.put(bean.category(), list);
            }
            list.add(bean);
        }
    }

    public static void unregisterUIAware(IBarrierUIComponent bean) {
        if (bean != null) {
            List<IBarrierUIComponent> list = sUIAwareBeanMap.get(bean.category());
            if (list != null) {
                list.remove(bean);
            }
        }
    }

    /**
     * 隔离环境变化时发出的通知，此时参考的组件窗口内容应该被关闭
     */
    public static void notifyUIAwareChanged() {
        closeCurrentActionComponent();
        MenuControl.closeMenu();
    }

    public static List<IBarrierUIComponent> getUIAwareBeanList(IBarrierUIComponent.Category category) {
        // Returns the live list itself, or null if the category never had a registration. Once all
        // its beans are unregistered the list is empty, which is why callers check both cases.
        return sUIAwareBeanMap.get(category);
    }


    public static final class FabControl {
        private static FloatActionButton sFloatActionBtn;

        public static void showFab(final Context context) {
            // Runs only when no button exists, so repeated task starts add it once. After
            // closeFab, or after a denied permission, a later call tries again.
            if (sFloatActionBtn == null) {
                sWindowManager = (WindowManager) context.getSystemService("window");
                // Stays granted if the support library lacks checkSelfPermission, so the button is
                // then created anyway.
                int checkResult = PackageManager.PERMISSION_GRANTED;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 the overlay grant comes from Settings.canDrawOverlays rather
                        // than from a permission check.
                        checkResult = Settings.canDrawOverlays(context)
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    } else {
                        checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
                    }
                } catch (NoSuchMethodError e) {
                    Log.w(BarrierManager.TAG, "support-v4 is too old (checkSelfPermission() not found)");
                }

                if (checkResult == PackageManager.PERMISSION_GRANTED) {
                    sFloatActionBtn = new FloatActionButton(context);
                }
                if (sFloatActionBtn != null) {
                    WindowManager wm = sWindowManager;
                    FloatActionButton fab = sFloatActionBtn;

                    WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
                    mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mParams.format = PixelFormat.TRANSLUCENT;

                    // 设置宽高
                    int[] screenSize = ScreenUtils.getScreenSize(context);

                    mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    // Not focusable, so key input keeps going to the app window beneath the
                    // button.
                    mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


                    mParams.gravity = Gravity.TOP | Gravity.LEFT;
                    // Offsets from the top-left corner use the first value of getScreenSize and
                    // half the second. For example, {1080, 1920} places the button at x 1080, y
                    // 960.
                    mParams.x = screenSize[0];
                    mParams.y = screenSize[1] / 2;

                    wm.addView(fab, mParams);
                    sFloatActionBtn.moreOpaque();
                }
            }
        }

        public static void closeFab() {
            if (sFloatActionBtn != null) {
                sWindowManager.removeView(sFloatActionBtn);
                sFloatActionBtn = null;
            }
        }

        public static void updateFab(int x, int y) {
            if (sFloatActionBtn != null) {
                // Valid only after showFab has added the view, when its layout params are the
                // WindowManager ones set there.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) sFloatActionBtn.getLayoutParams();
                lp.x = x;
                lp.y = y;
                sWindowManager.updateViewLayout(sFloatActionBtn, lp);
            }
        }
    }

    /**
     * 菜单控制管理
     *
     */
    public static final class MenuControl {
        private static FloatMenu sFloatMenu;

        static void toggleLeveOne() {
            // An open level-one menu toggles closed. Any other menu, or none, is replaced by a new
            // level-one menu, which needs the button for its context.
            if (sFloatMenu != null && sFloatMenu instanceof LevelOneMenu) {
                closeMenu();
            } else {
                if (FabControl.sFloatActionBtn != null) {
                    Context context = FabControl.sFloatActionBtn.getContext();
                    LevelOneMenu oneMenu = new LevelOneMenu(context);
                    oneMenu.setComponentClickListeners(sUEDComponentClicked, sPerfComponentClicked);
                    showMenu(oneMenu);
                }
            }
        }

        static void showMenu(FloatMenu spmSubMenu) {
            // 始终只能同时显示一个菜单
            MenuControl.closeMenu();

            // Without the button nothing is shown, and the previous menu has already been closed
            // by this point.
            FloatActionButton fab = FabControl.sFloatActionBtn;
            if (fab != null) {
                Context context = fab.getContext();

                sFloatMenu = spmSubMenu;

                sWindowManager = (android.view.WindowManager) context
                        .getSystemService("window");
                sWindowManager.addView(
                        sFloatMenu,
                        new android.view.WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT, 2003,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, -3));

                sFloatMenu.requestFocus();
            }
        }

        static void closeMenu() {
            if (sFloatMenu != null) {
                // Clearing the field lets closeMenu be called repeatedly, as showMenu,
                // notifyUIAwareChanged and the task-stop hook all do.
                sWindowManager.removeView(sFloatMenu);
                sFloatMenu = null;
            }
        }

        /**
         * 当内部菜单点击时，关闭当前菜单
         */
        static void onMenuItemClicked(IBarrierUIComponent btn, FloatMenu floatMenu) {
            // The menu closes before the listener runs, so a menu the listener opens itself is not
            // closed by this step.
            MenuControl.closeMenu();
            IBarrierUIComponent.OnComponentClicked listener = btn.getOnComponentClicked();
            // Only a listener returning true makes its button the actioning component. The two
            // category openers return false.
            if (listener != null && listener.onClick(floatMenu.getContext())) {
                setCurrentActionComponent(btn);
            }
        }

    }

}
