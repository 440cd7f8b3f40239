/*
 * Plays a 3D rotate-and-slide page transition, driven by activity lifecycle events, for pages
 * whose intent carries a wx_options map with transform set to "3d". Each pause that is not a 3D
 * page finishing records that page as A. When the next 3D page is created, A is screenshotted into
 * an ImageView overlay, and onActivityResumed lays it over the new page's content; after 300 ms
 * the overlay turns away while the real content turns in. When a 3D page finishes, its own
 * screenshot is laid over A instead and the animation runs reversed, which mActivityB marks.
 * endTransition clears the overlay and mActivityB once the animation ends, is cancelled or cannot
 * start.
 */
package com.alibaba.aliweex.transform;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

public final class AliWXActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    /**
     * The screenshot overlay, waiting to be attached or being animated. When it is non-null and
     * has no parent, a transition is pending for the next resumed page.
     */
    private View mPreView;
    /**
     * These are held weakly, so they do not keep the pages from being collected;
     * onActivityDestroyed also drops them when their page is destroyed.
     */
    private WeakReference<Activity> mActivityA;//页面A
    private WeakReference<Activity> mActivityB;//页面Finish时，为B

    /**
     * Set by transform3D and reset on end, cancel or failure, so a second transition cannot start
     * while one is running.
     */
    private boolean mIsAnimationing;//是否正在执行动画

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //如果是直接打开的页面B，则不添加3D效果
        if (mActivityA != null && mActivityA.get() != null) {

            //用于用户看见的前一个页面为A，后一个页面为B
            Activity preActivity = mActivityA.get();

            // Only 3D-marked pages on devices that are not blocked get an overlay, and A is
            // captured now, before the new page is resumed.
            if (!TransformConfig.blockTransform3D() && hasTransform3DParams(activity)) {
                Bitmap preBitmap = createBitmapByActivityRootView(preActivity);
                createPreView(activity, preBitmap);
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        //将提前截屏图放置到B页面上
        if (mPreView != null && mPreView.getParent() == null) {

            //加前页面截图到当前
            View contentView = activity.findViewById(android.R.id.content);
            // currentView is the page's own first content child. It is read before the overlay is
            // added, so index 0 is never the overlay itself.
            View currentView = null;
            if (contentView != null && contentView instanceof ViewGroup) {
                ViewGroup mContentView = (ViewGroup)contentView;
                if (mContentView.getChildCount() > 0) {
                    currentView = mContentView.getChildAt(0);
                }
                // The overlay is added last, and bringToFront keeps it above the page content. If
                // content had no child, the overlay is attached but no animation is scheduled.
                mContentView.addView(mPreView);
                mPreView.bringToFront();
            }
            final View currentViewF = currentView;
            //当前用户看见的后页
            if (contentView != null && currentViewF != null) {
                // The transition is reversed only when onActivityPaused recorded a finishing 3D
                // page that is still held.
                final boolean isReverse = mActivityB != null && mActivityB.get() != null;
                // Waits 300 ms, then animates with a duration of 1, which transform3D scales to
                // 1000 ms.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // transform3D returns false when it cannot start (already animating, a
                        // null view or an error). In that case the overlay is removed at once
                        // instead of by the listener.
                        if (!transform3D(activity, mPreView, currentViewF, isReverse, 1, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                endTransition();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                endTransition();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })) {
                            endTransition();
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Handles a 3D page that is finishing: its screenshot becomes the overlay for A, which
        // resumes next.
        if (activity != null && activity.isFinishing()
                && activity.getIntent() != null && !TransformConfig.blockTransform3D()
                && hasTransform3DParams(activity)) {
            //当前页面在finish
            mActivityB = new WeakReference<Activity>(activity);

            // Turns off the system exit animation so that only the 3D one is seen.
            activity.overridePendingTransition(0, 0);

            // If A is gone, mActivityB is still set but no new overlay is made.
            if (mActivityA != null && mActivityA.get() != null) {

                Activity activityA = mActivityA.get();
                Bitmap bitmap = createBitmapByActivityRootView(activity);
                createPreView(activityA, bitmap);
            }
        } else {
            // Any other pause, including one for finishing, makes this page the new A: a page
            // that finishes while starting another is the one the new page is entered from.
            mActivityA = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Hides and detaches the overlay, then clears it and mActivityB. The next resume therefore
     * neither re-adds it nor treats a later forward transition as reversed.
     */
    private void endTransition() {
        if (mPreView != null) {
            mPreView.setVisibility(View.GONE);
            if (mPreView.getParent() != null && mPreView.getParent() instanceof ViewGroup) {
                ((ViewGroup)mPreView.getParent()).removeView(mPreView);
            }
        }
        mPreView = null;
        mActivityB = null;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // A destroyed page is neither A nor B any longer.
        if (mActivityA != null && mActivityA.get() == activity) {
            mActivityA = null;
        }
        if (mActivityB != null && mActivityB.get() == activity) {
            mActivityB = null;
        }
    }

    /**
     * 生成上一个页面的截图ImageView
     */
    private void createPreView(Activity activity, Bitmap bitmap) {
        // The bitmap is null when the capture failed; the ImageView is still stored as the
        // overlay.
        ImageView preImageView = new ImageView(activity);
        preImageView.setImageBitmap(bitmap);
        mPreView = preImageView;
    }

    /**
     * 根据配置判定是否需要3D效果
     * @param activity
     * @return
     */
    private static boolean hasTransform3DParams(Activity activity) {
        // Works only on API levels above KITKAT. The wx_options extra must be a Map whose
        // "transform" entry equals "3d", so {transform=3d} gives true; any error, such as a
        // non-String value, gives false.
        if (activity != null && activity.getIntent() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                Serializable option = activity.getIntent().getSerializableExtra("wx_options");
                if (option instanceof Map) {
                    Map opt = (Map)option;
                    String transform = (String) opt.get("transform");
                    if ("3d".equals(transform)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }

        }
        return false;
    }

    /**
     * 通过Activity生成BitMap
     * @param activity
     * @return
     */
    private static Bitmap createBitmapByActivityRootView(Activity activity) {
        // Stays null when anything below throws, so callers may receive null.
        Bitmap screenShot = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null && decorView.getRootView() != null) {
                //是否需要decor高度
                boolean hasDecorView = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int ui = decorView.getSystemUiVisibility();
                    // A fullscreen window has no status bar to crop, so the top inset of the
                    // visible frame is skipped.
                    hasDecorView = (ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
                }

                //是否需要ActionBar高度
                boolean hasActionBar = true;
                int actionBarHeight = 0;
                // Uses the framework action bar if present, otherwise an AppCompat support one.
                // Without either, actionBarHeight stays 0 and adds nothing to the crop.
                try {
                    if (activity.getActionBar() != null) {
                        hasActionBar = activity.getActionBar().isShowing();
                        actionBarHeight = activity.getActionBar().getHeight();
                    } else {
                        boolean hasAppCompatActivity = false;
                        try {
                            // Probes that the support library class exists before the instanceof
                            // check relies on it.
                            Class.forName("android.support.v7.app.AppCompatActivity");
                            hasAppCompatActivity = true;
                        } catch (ClassNotFoundException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        if(hasAppCompatActivity && activity instanceof AppCompatActivity){
                            ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();
                            if(actionbar!=null){
                                hasActionBar = actionbar.isShowing();
                                actionBarHeight = actionbar.getHeight();
                            }
                        }
                    }
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Renders the decor view into its drawing cache to get the full-window bitmap.
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
                Bitmap bitmap = decorView.getDrawingCache();
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int targetTop = frame.top;
                int deltaHeight = 0;
                // Crop offset example: a top inset of 72 px and a shown 168 px action bar give
                // deltaHeight 240, so the shot starts 240 px down and is the decor height minus
                // 240 tall.
                deltaHeight = deltaHeight + (hasDecorView ? targetTop : 0); //decorView高度是否需要
                deltaHeight = deltaHeight + (hasActionBar ? actionBarHeight : 0); //actionBar高度是否需要
                screenShot = Bitmap.createBitmap(bitmap, 0, deltaHeight,
                        decorView.getWidth(),
                        decorView.getHeight() - deltaHeight);
                // Releases the drawing cache after the crop and turns caching back off.
                decorView.destroyDrawingCache();
                decorView.setDrawingCacheEnabled(false);
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return screenShot;
    }

    /**
     * 通过旋转将两个View的交互动画执行
     * @param activity  页面上下文
     * @param fromView  前view，可以为空
     * @param toView    后view
     * @param reverse   是否从右向左
     * @param duration  时长
     * @param listener  执行的监听
     */
    private boolean transform3D(
            final Activity activity,
            final View fromView, final View toView,
            boolean reverse, long duration,
            final Animator.AnimatorListener listener) {

        // Refuses to start when another transition is running or either view is missing, and
        // returns true only once the animator set has started.
        if (!mIsAnimationing && fromView != null && toView != null) {
            try {
                mIsAnimationing = true;
                // The slide distance is the full screen width in pixels.
                final float width = (float) activity.getResources().getDisplayMetrics().widthPixels;
                final int reverseValue = reverse ? -1 : 1;
                // duration is given in seconds, so 1 becomes 1000 ms.
                final long animationDuration = duration * 1000;
                // The original pivots are saved so the listener can restore them when the
                // animation ends or is cancelled.
                final float originToPivotX = toView.getPivotX();
                final float originFromPivotX = fromView.getPivotX();
                // The pivots go to the facing edges. Going forward, the new view hinges on its
                // left edge, turning from 90 degrees while entering from +width; the old view
                // hinges on its right edge, turning to -90 while leaving to -width. In reverse,
                // every sign and edge flips.
                toView.setPivotX(reverse ? width : 0);
                fromView.setPivotX(reverse ? 0 : width);
                // Slides are linear and rotations decelerate.
                TimeInterpolator interpolator1 = new LinearInterpolator();
                TimeInterpolator interpolator2 = new DecelerateInterpolator();

                ObjectAnimator newRotate = ObjectAnimator.ofFloat(toView, "rotationY", reverseValue * 90, 0);
                newRotate.setInterpolator(interpolator2);
                newRotate.setDuration(animationDuration);

                ObjectAnimator preRotate = ObjectAnimator.ofFloat(fromView, "rotationY", 0, -reverseValue * 90);
                preRotate.setInterpolator(interpolator2);
                preRotate.setDuration(animationDuration);

                ObjectAnimator newTrans = ObjectAnimator.ofFloat(toView, "translationX", reverseValue * width, 0);
                newTrans.setInterpolator(interpolator1);
                newTrans.setDuration(animationDuration);

                ObjectAnimator preTrans = ObjectAnimator.ofFloat(fromView, "translationX", 0, -reverseValue * width);
                preTrans.setInterpolator(interpolator1);
                preTrans.setDuration(animationDuration);

                AnimatorSet newAnimator = new AnimatorSet();
                // All four animators run together in one set.
                newAnimator.play(newRotate).with(preRotate).with(newTrans).with(preTrans);
                // Forwards each event to the caller's listener; on end or cancel it then restores
                // the pivots and clears the busy flag.
                newAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                        toView.setPivotX(originToPivotX);
                        fromView.setPivotX(originFromPivotX);
                        mIsAnimationing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationCancel(animation);
                        }
                        toView.setPivotX(originToPivotX);
                        fromView.setPivotX(originFromPivotX);
                        mIsAnimationing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationRepeat(animation);
                        }
                    }
                });
                newAnimator.start();
                return true;
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                // A failure clears the busy flag and falls through to return false.
                mIsAnimationing = false;
            }
        }
        return false;
    }

}
