/*
 * Base class for a draggable floating window: it builds one inflated container and keeps its size
 * and position in step with the screen size and the content's aspect ratio, while subclasses
 * decide how the container is attached, updated and removed. The constructor reads the screen size
 * first and then inflates the container and wires its touch, close and switch controls. Every
 * resize, drag or snap edits the layout params held in floatingParams in place and then hands them
 * to updateViewLayout. That shared floatingParams object, which these methods only read, is the
 * state they all depend on; most paths return early while it is null. Size changes, user actions
 * and foreground or background moves are reported through the listener it carries.
 */
package com.alipay.mobile.beehive.utils.floating.service;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.R;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.utils.floating.OnFloatingStateChangedListener;
import com.alipay.mobile.beehive.utils.floating.view.RoundAngleFrameLayout;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public abstract class BeeFloatingBaseService {

    /**
     * Includes hashCode() so that log lines from different service instances can be told apart.
     */
    protected final String logTag = "BeeFloatingService" + "[" + hashCode() + "]";

    /**
     * The single floating container inflated in initView; every layout update in this class is
     * applied to it, not to the content view itself.
     */
    protected RoundAngleFrameLayout container;
    protected View closeButton;
    protected ImageView switchButton;

    /**
     * Set and cleared only by fgBgCallback when the process moves between background and
     * foreground.
     */
    protected boolean inBackground;
    /**
     * Flipped by the switch button on each tap; its value picks which of enterSmallMode or
     * enterBigMode runs next.
     */
    protected boolean smallMode;
    /**
     * Holds the current content view, its listener and the layout params that every resize and
     * drag path edits in place; null means nothing is shown, and most methods return early then.
     */
    protected FloatingParams floatingParams;

    /** 屏幕尺寸*/
    protected Point screenSize = new Point();

    /** 处于窗口状态下的展示宽度*/
    protected int contentWidth = 1;
    /** 处于窗口状态下的展示高度*/
    protected int contentHeight = 1;

    protected FloatingParams.FloatingPosition position = FloatingParams.FloatingPosition.RIGHT;

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Field initializers run before this body, so screenSize is already a non-null Point when
     * updateScreenInfo writes into it, and the screen size is known before any later layout math.
     */
    public BeeFloatingBaseService(Context context) {
        updateScreenInfo();
        initView(context);
    }

    /**
     * Tracks process foreground and background moves: each callback updates inBackground and
     * forwards the new state to the listener, if any, with the current content view.
     */
    private ProcessFgBgWatcher.FgBgCallback fgBgCallback = new ProcessFgBgWatcher.FgBgCallback() {
        @Override
        public void onMoveToForeground(String s) {
            inBackground = false;
            LogUtils.d(logTag, "onMoveToForeground, s=" + s);

            if (floatingParams != null && floatingParams.getListener() != null) {
                floatingParams.getListener().onBackgroundChanged(floatingParams.getView(), false);
            }
        }

        @Override
        public void onMoveToBackground(String s) {
            inBackground = true;
            LogUtils.d(logTag, "onMoveToBackground, s=" + s + ", call removeFromWindow");

            if (floatingParams != null && floatingParams.getListener() != null) {
                floatingParams.getListener().onBackgroundChanged(floatingParams.getView(), true);
            }
        }
    };

    /**
     * Subclasses decide whether a floating window may be shown in the given context.
     */
    public abstract boolean canShow(Context context);

    /**
     * Subclasses attach the view and are expected to set up floatingParams, which the rest of this
     * class reads.
     */
    public abstract boolean addToWindow(Context context, View view, FloatingParams.FloatingPosition position, int width, int height,
                                        OnFloatingStateChangedListener listener);

    public abstract boolean removeFromWindow(View player, FloatingParams.RemovedReason removedReason);

    public abstract boolean removeAll(FloatingParams.RemovedReason removedReason);

    /**
     * Every resize, drag and snap path in this class ends here, passing the container and the
     * layout params it just edited, so subclasses apply the new geometry in one place.
     */
    public abstract void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Along with removeForNewPlayer, one of only two methods here that lock on this instance; the
     * others do not.
     */
    public synchronized void adjustWindowSize(View view, FloatingParams.FloatingPosition floatingPosition, int width, int height) {
        LogUtils.info(logTag, "adjustWindowSize, view=" + view + ", width=" + width + ", height=" + height);
        // The view must be the same instance that floatingParams holds, so a stale view from an
        // earlier window cannot resize the current one.
        if (view == null || floatingParams == null || view != floatingParams.getView()) {
            LogUtils.d(logTag, "adjustWindowSize, wm invalid or invalid params");
            return;
        }
        if (floatingParams != null && floatingParams.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = floatingParams.getLayoutParams();
            // adjustParams edits the stored params in place and also records width and height as
            // contentWidth and contentHeight, which the later switch between modes reuses.
            adjustParams(layoutParams, floatingPosition, width, height);
            // 更新整个浮窗容器
            updateViewLayout(container, layoutParams);
        }
    }

    /**
     * Removes the current content with reason ANOTHER_PLAYER; it does nothing when no content is
     * held.
     */
    public synchronized void removeForNewPlayer() {
        LogUtils.d(logTag, "onNewPlayerRunning, call removeFromWindow");
        if (floatingParams != null && floatingParams.getView() != null) {
            removeFromWindow(floatingParams.getView(), FloatingParams.RemovedReason.ANOTHER_PLAYER);
        }
    }

    /**
     * Inflates the container with no parent, since a subclass attaches it later, then wires
     * dragging, snapping, clicking, closing and mode switching to the shared floatingParams.
     */
    private void initView(Context context) {
        container = (RoundAngleFrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_bee_player_floating_window_container, null);

        container.setOnScrollListener(new RoundAngleFrameLayout.OnScrollListener() {
            @Override
            public void onTouchDown() {
                // Reads the screen size again at the start of each touch so the limits used while
                // dragging match the current rotation.
                updateScreenInfo();
            }

            @Override
            public void onScroll(int offsetX, int offsetY) {
                // Taps can arrive before any content is added, so drags are ignored until layout
                // params exist.
                if (floatingParams == null || floatingParams.getLayoutParams() == null) {
                    return;
                }

                ViewGroup.LayoutParams layoutParams = floatingParams.getLayoutParams();
                if (layoutParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                    params.x += offsetX;
                    params.y += offsetY;

                    // Keeps a 30 px margin on every side. With a screen width of 1080 and a window
                    // width of 486, x is held within 30..564; y is held the same way using the
                    // screen height and the window height.
                    if (params.x < 30) {
                        params.x = 30;
                    } else if (params.x > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30) {
                        params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
                    }

                    if (params.y < 30) {
                        params.y = 30;
                    } else if (params.y > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30) {
                        params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
                    }
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.leftMargin += offsetX;
                    params.topMargin += offsetY;

                    if (params.leftMargin < 30) {
                        params.leftMargin = 30;
                    } else if (params.leftMargin > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30) {
                        params.leftMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
                    }

                    if (params.topMargin < 30) {
                        params.topMargin = 30;
                    } else if (params.topMargin > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30) {
                        params.topMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
                    }
                }

                updateViewLayout(container, layoutParams);
            }

            // After a drag the window snaps to the nearer side. This handler, unlike onScroll,
            // does not check floatingParams for null first.
            @Override
            public void onScrollEnd() {
                ViewGroup.LayoutParams layoutParams = floatingParams.getLayoutParams();
                if (layoutParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                    LogUtils.info(logTag, "onTouch ACTION_UP, params.x=" + params.x + ", params.width=" + params.width);
                    // This is the x at which the window would be centered. With width 1080 and
                    // window 486, rangeStartX is 297: x=200 snaps to 30 and x=400 snaps to 564.
                    int rangeStartX = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width)/2;
                    if (params.x < rangeStartX) {
                        params.x = 30;
                    } else {
                        params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
                    }
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    int rangeStartX = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width)/2;
                    if (params.leftMargin < rangeStartX) {
                        params.leftMargin = 30;
                    } else {
                        params.leftMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
                    }
                }

                updateViewLayout(container, layoutParams);
            }

            @Override
            public void onClick() {
                if (floatingParams != null && floatingParams.getListener() != null) {
                    floatingParams.getListener().onUserAction(floatingParams.getView(), FloatingParams.UserAction.VIEW_CLICKED);
                }
            }
        });

        closeButton = container.findViewById(R.id.fl_close_area);
        // The listener hears CLOSE_CLICKED before removeFromWindow runs with reason USER, so it
        // can still use the view.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingParams != null && floatingParams.getListener() != null) {
                    floatingParams.getListener().onUserAction(v, FloatingParams.UserAction.CLOSE_CLICKED);
                }

                if (floatingParams != null) {
                    removeFromWindow(floatingParams.getView(), FloatingParams.RemovedReason.USER);
                }
            }
        });
        switchButton = (ImageView) container.findViewById(R.id.iv_switch_window);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true smallMode calls enterSmallMode and sets the flag false, and a false one
                // calls enterBigMode and sets it true, so taps alternate between the two and the
                // icon is swapped to match.
                if (smallMode) {
                    enterSmallMode();
                    smallMode = false;
                    switchButton.setImageResource(R.drawable.iv_floating_change_big);
                } else {
                    enterBigMode();
                    smallMode = true;
                    switchButton.setImageResource(R.drawable.iv_floating_change_small);
                }
            }
        });
    }

    /**
     * Only WindowManager params are resized here; other param types are passed to updateViewLayout
     * unchanged. The listener is always told that small mode is now false.
     */
    public void enterBigMode() {
        if (floatingParams == null || floatingParams.getLayoutParams() == null) {
            return;
        }

        updateScreenInfo();

        ViewGroup.LayoutParams layoutParams = floatingParams.getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
            int width = contentWidth;
            int height = contentHeight;
            int newWidth, newHeight;
            LogUtils.info(logTag, "enterSmallMode，before adjustParams, width=" + width + ", height=" + height);
            // The choice of branch uses the content size saved by adjustParams, not the current
            // window size. With the default 1x1 the content counts as landscape.
            if (width >= height) {
                // 对于横屏视频
                newWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - 60;
                newHeight = (int) ((float) height / width * newWidth);
                params.x = 30;
                // This moves y by the difference between the new height and the current window
                // height. The clamp below then pulls y back into the screen.
                params.y = params.y - (newHeight - params.height);
                params.width = newWidth;
                params.height = newHeight;
            } else {
                // 对于竖屏视频
                params.height = params.height * 2;
                params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;

                params.width = params.width * 2;
                params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
            }
            LogUtils.info(logTag, "enterBigMode， adjustParams, newWidth=" + params.width + ", newHeight=" + params.height);
            // The same 30 px clamp as dragging, so a window whose y was shifted in the landscape
            // branch ends up fully on screen.
            if (params.x < 30) {
                params.x = 30;
            } else if (params.x > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30) {
                params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
            }

            if (params.y < 30) {
                params.y = 30;
            } else if (params.y > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30) {
                params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
            }
        }

        updateViewLayout(container, layoutParams);

        if (floatingParams != null && floatingParams.getListener() != null) {
            floatingParams.getListener().onSmallModeChanged(floatingParams.getView(), false);
        }
    }

    /**
     * Returns the window to the size adjustParams would give and pins it to the bottom-right
     * corner, whatever side it was on. Only WindowManager params change; the listener is told
     * small mode is true.
     */
    public void enterSmallMode() {
        if (floatingParams == null || floatingParams.getLayoutParams() == null) {
            return;
        }

        updateScreenInfo();

        ViewGroup.LayoutParams layoutParams = floatingParams.getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
            int width = contentWidth;
            int height = contentHeight;
            int newWidth, newHeight;
            LogUtils.info(logTag, "enterSmallMode，before adjustParams, width=" + width + ", height=" + height);
            // Float math keeps the aspect ratio without integer truncation until the final cast,
            // so a zero content size gives 0 rather than throwing.
            if (width >= height) {
                // 对于横屏视频
                newWidth = (int) (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) * 0.45f);
                newHeight = (int) ((float) newWidth * height / width);
            } else {
                // 对于竖屏视频
                newHeight = (int) (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) * 0.3f);
                newWidth = (int) ((float) newHeight * width / height);
            }
            params.width = newWidth;
            params.height = newHeight;

            // Here both corner values are set outright, so the clamp below only changes them if
            // the window is larger than the screen minus the margins.
            params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - newWidth - 30;
            params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - newHeight - 30;

            LogUtils.info(logTag, "enterSmallMode， adjustParams, newWidth=" + params.width + ", newHeight=" + params.height);
            if (params.x < 30) {
                params.x = 30;
            } else if (params.x > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30) {
                params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
            }

            if (params.y < 30) {
                params.y = 30;
            } else if (params.y > com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30) {
                params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
            }
        }

        updateViewLayout(container, layoutParams);

        if (floatingParams != null && floatingParams.getListener() != null) {
            floatingParams.getListener().onSmallModeChanged(floatingParams.getView(), true);
        }
    }

    /**
     * Sizes the window to the content's aspect ratio and places it at the bottom corner on the
     * chosen side. Example on a 1080x2340 screen: 1920x1080 content gives 486x273, and 1080x1920
     * content gives a height of 702 (2340*0.3) and a width of 394.
     */
    protected void adjustParams(ViewGroup.LayoutParams layoutParams, FloatingParams.FloatingPosition floatingPosition, int width, int height) {
        LogUtils.info(logTag, "adjustParams, width=" + width + ", height=" + height);
        // Saved so that enterBigMode and enterSmallMode can rebuild the size from the content
        // ratio later.
        contentWidth = width;
        contentHeight = height;
        int newWidth, newHeight;

        // Landscape (or square) content fixes the width at 45% of the screen width; portrait
        // content fixes the height at 30% of the screen height, and the other side follows the
        // ratio.
        if (width >= height) {
            // 对于横屏视频
            newWidth = (int) (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) * 0.45f);
            newHeight = (int) ((float) newWidth * height / width);
        } else {
            // 对于竖屏视频
            newHeight = (int) (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) * 0.3f);
            newWidth = (int) ((float) newHeight * width / height);
        }
        LogUtils.info(logTag, "adjustParams, newWidth=" + newWidth + ", newHeight=" + newHeight);

        layoutParams.width = newWidth;
        layoutParams.height = newHeight;

        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
            // y is always placed 30 px above the bottom, for example 2340-273-30 = 2037. x is set
            // only for LEFT or RIGHT; any other position keeps the previous x.
            params.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - newHeight - 30;
            if (floatingPosition == FloatingParams.FloatingPosition.LEFT) {
                params.x = 30;
            } else if (floatingPosition == FloatingParams.FloatingPosition.RIGHT) {
                params.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - newWidth - 30;
            }
            LogUtils.info(logTag, "adjustParamDimension, x=" + params.x + ", y=" + params.y);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            // Top-left gravity makes the margins absolute offsets from the parent's corner,
            // matching the x and y math used for window params.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            if (floatingPosition == FloatingParams.FloatingPosition.LEFT) {
                params.leftMargin = 30;
                params.topMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
                LogUtils.info(logTag, "adjustParamDimension, leftMargin=" + params.leftMargin + ", topMargin=" + params.topMargin);
            } else if (floatingPosition == FloatingParams.FloatingPosition.RIGHT) {
                params.leftMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(screenSize) - params.width - 30;
                params.topMargin = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(screenSize) - params.height - 30;
                LogUtils.info(logTag, "adjustParamDimension, leftMargin=" + params.leftMargin + ", topMargin=" + params.topMargin);
            }
        }
    }

    /**
     * Fills screenSize through the wrapped Display.getSize. Any Throwable is logged and swallowed,
     * so screenSize keeps its previous value, which is (0,0) until a read first succeeds.
     */
    private void updateScreenInfo() {
        try {
            WindowManager wm = (WindowManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display.getSize(wm.getDefaultDisplay(), screenSize);
            LogUtils.info(logTag, "updateScreenInfo, mScreenSize=" + screenSize);

            // The rotation is only logged; it does not change any value.
            int orientation = wm.getDefaultDisplay().getRotation();
            switch (orientation) {
                case Surface.ROTATION_90:
                    LogUtils.info(logTag, "updateScreenInfo, rotation=ROTATION_90");
                    break;
                case Surface.ROTATION_180:
                    LogUtils.info(logTag, "updateScreenInfo, rotation=ROTATION_180");
                    break;
                case Surface.ROTATION_270:
                    LogUtils.info(logTag, "updateScreenInfo, rotation=ROTATION_270");
                    break;
                default:
                    LogUtils.info(logTag, "updateScreenInfo, rotation=ROTATION_0");
                    break;
            }
        } catch (Throwable throwable) {
            LogUtils.error(logTag, throwable);
        }
    }
}
