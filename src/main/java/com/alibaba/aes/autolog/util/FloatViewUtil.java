/*
 * Builds a floating, draggable view from a layout resource in one of two ways: as a child placed
 * by FrameLayout margins, or as a window moved through WindowManager.LayoutParams x and y. Both
 * touch handlers share the static downRawX, downRawY and isDragging, so one gesture at a time is
 * tracked across all such views. A gesture becomes a drag once the finger moves more than 20
 * pixels on either axis. Until then the handler returns false, and the view's own click handling
 * runs. The window variant saves each dragged position in posX and posY, and a view created later
 * starts from that spot.
 */
package com.alibaba.aes.autolog.util;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatViewUtil {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; drag offsets and the 20-pixel threshold are
     * measured from here.
     */
    public static float downRawX;
    public static float downRawY;
    /**
     * Stays true after the finger lifts, until the next ACTION_DOWN resets it.
     */
    public static boolean isDragging;
    /**
     * -1 means no position has been saved yet, so the window variant falls back to a default spot.
     */
    public static int posX = -1;
    public static int posY = -1;

    public static int getPosX() {
        return posX;
    }

    /**
     * Returns the stored value so a caller can assign and save in one expression, as the window
     * drag handler does.
     */
    public static int setPosX(int posX) {
        FloatViewUtil.posX = posX;
        return posX;
    }

    public static int getPosY() {
        return posY;
    }

    public static int setPosY(int posY) {
        FloatViewUtil.posY = posY;
        return posY;
    }

    /**
     * Reads the same fields as getPosX and getPosY.
     */
    public static int getSavedPosX() {
        return posX;
    }

    public static int getSavedPosY() {
        return posY;
    }

    /**
     * Returns a view meant for a FrameLayout-style parent, which the caller adds; the window
     * manager is used only to read the screen size.
     */
    public static View createFloatView(Application application, int layoutId,
                                       final View.OnClickListener onClickListener) {
        final WeakReference<View.OnClickListener> listenerWeakRef =
                new WeakReference<View.OnClickListener>(onClickListener);

        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final FrameLayout.LayoutParams windowParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        final View floatView = LayoutInflater.from(application).inflate(layoutId,null);
        floatView.setLayoutParams(windowParams);
        // 使用悬浮按钮测量宽高时，值固定是-2，因此测量宽高需求自定义int值
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        // Initial spot is flush with the right screen edge (screen width minus measured width),
        // with the top edge at half the screen height.
        windowParams.leftMargin = (windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth());
        windowParams.topMargin = (windowManager.getDefaultDisplay().getHeight()/2);

        floatView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement past 20 pixels on either axis starts a drag; smaller jitter
                        // still counts as a tap.
                        if(Math.abs(event.getRawY()-downRawY)>20||Math.abs(event.getRawX()-downRawX)>20){
                            isDragging = true;
                        }
                        break;
                }
                // Returning true while dragging consumes every later event, including ACTION_UP,
                // so a drag never also fires a click.
                if(isDragging){
                    FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) floatView.getLayoutParams();
                    // Centers the view horizontally under the finger and clamps it to the range
                    // from 0 to screen width minus view width; for example, screen 1080, view 100
                    // and rawX 1070 give 1020, which exceeds 980 and is clamped to 980.
                    if(((int)event.getRawX()-floatView.getMeasuredWidth()/2) > (windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth())){
                        ll.leftMargin = (windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth());
                    }else if(((int)event.getRawX()-floatView.getMeasuredWidth()/2) < 0){
                        ll.leftMargin = 0;
                    }else{
                        ll.leftMargin = ((int)event.getRawX()-floatView.getMeasuredWidth()/2);
                    }
                    // The vertical position is not clamped; it centers on the finger and then
                    // shifts 25 pixels further up.
                    ll.topMargin = ((int)event.getRawY()-floatView.getMeasuredHeight()/2-25);
                    floatView.setLayoutParams(ll);
                    return true;
                }
                return false;
            }
        });

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the weakly held listener and falls back to the captured onClickListener
                // when the reference has been cleared.
                if (listenerWeakRef != null) {
                    View.OnClickListener listener = listenerWeakRef.get();
                    if (listener != null)
                        listener.onClick(v);
                    else
                        onClickListener.onClick(v);
                }
            }
        });
        return floatView;
    }

    /**
     * Returns a view that the caller must add to windowManager with layoutParams, because the
     * later updateViewLayout calls act on that attached view; the application's own window manager
     * is read only for screen size.
     */
    public static View createWindowManagerFloatView(Application application, WindowManager windowManager, final WindowManager.LayoutParams layoutParams, int layoutId,
                                                    final View.OnClickListener onClickListener) {
        final WeakReference<View.OnClickListener> listenerWeakRef =
                new WeakReference<View.OnClickListener>(onClickListener);
        final WindowManager defaultWindowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

        final View floatView = LayoutInflater.from(application).inflate(layoutId,null);
        floatView.setOnTouchListener(new View.OnTouchListener() {
            public int startX;
            public int startY;
            public WindowManager.LayoutParams windowParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isDragging = false;
                        // Snapshots the window position at touch-down so the drag moves the view
                        // relative to where it was, not to where the finger landed.
                        this.startX=layoutParams.x;
                        this.startY=layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(Math.abs(event.getRawY()-downRawY)>20||Math.abs(event.getRawX()-downRawX)>20){
                            isDragging = true;
                        }
                        break;
                }
                if(isDragging){
                    // 设置位置参数，floatView为要拖拽的View
                    layoutParams.x = setPosX(this.startX + (int) (event.getRawX() - downRawX));
                    layoutParams.y = setPosY(this.startY + (int) (event.getRawY() - downRawY));
                    windowManager.updateViewLayout(floatView, layoutParams);
                    return true;
                }
                return false;
            }
        });

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerWeakRef != null) {
                    View.OnClickListener listener = listenerWeakRef.get();
                    if (listener != null)
                        listener.onClick(v);
                    else
                        onClickListener.onClick(v);
                }
            }
        });

        floatView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Guards the one-time placement, since updateViewLayout triggers another layout pass
            // that would otherwise reapply it.
            public boolean isLaidOut = false;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(!isLaidOut){
                    isLaidOut = true;
                    // Runs on the first layout because measured sizes are known only then. A saved
                    // value of -1 reads as unsaved and yields the default: the right screen edge,
                    // and a height of half the screen minus the view's height.
                    layoutParams.x = (getSavedPosX() != -1) ? getSavedPosX() : defaultWindowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth();
                    layoutParams.y = (getSavedPosY() != -1) ? getSavedPosY() : defaultWindowManager.getDefaultDisplay().getHeight() / 2 - floatView.getMeasuredHeight();
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
            }
        });
        return floatView;
    }

}
