/*
 * Draws a 48dp rounded-square floating button and turns touches into taps, drags and an edge snap.
 * onTouchEvent feeds press and release into the inner StateMachine, whose transitions each call
 * one setXxxUI method to swap the background color and icon and invalidate, so onDraw only paints
 * the current mColorBg and mIconDrawable. Drags move the button through
 * BarrierWndManager.FabControl.updateFab, and on release pullToBoundary animates it to the left or
 * right screen edge while further touches are swallowed. moreOpaque posts messages to MyHandler
 * that make the button opaque now and let it fade to transparent four seconds later unless it is
 * called again.
 */
package com.taobao.barrier.fab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taobao.barrier.core.AppResources;
import com.taobao.barrier.utils.ScreenUtils;

class FloatActionButton extends View implements View.OnClickListener {

    private static final String TAG = FloatActionButton.class.getSimpleName();

    static final int MODE_NORMAL = 1000;
    static final int MODE_ACTIONING = 1001;

    private static final int ID_COLOR_BG_NORMAL = AppResources.ColorRes.fab_bg_opaque;
    private static final int ID_COLOR_BG_TRANSPARENT = AppResources.ColorRes.fab_bg_trans;
    private static final int ID_COLOR_BG_PRESSED= AppResources.ColorRes.fab_bg_pressed;
    private static final int ID_COLOR_TEXT_STROKE = AppResources.ColorRes.fab_center_opaque;
    private static final int ID_COLOR_TEXT_STROKE_TRANSPARENT = AppResources.ColorRes.fab_center_trans;
    /**
     * These static colors are shared by every instance and are overwritten from resources by
     * initColors each time a button is constructed.
     */
    private static int COLOR_BG_OPAQ;
    private static int COLOR_BG_PRESSED;
    private static int COLOR_BG_TRANS;
    private static int COLOR_BG_ACTION;
    private static int COLOR_BG_CLICK_B;
    private static final long RESTORE_LESS_OPAQUE_MILLIS = 4000L;

    private float mSysBarHeight;

    private static final int OUTTER_STROKE_WIDTH_DP = 2;
    private int mOutterStrokeWidth;
    private float mDownX, mDownY;//按下时的坐标，用来计算是否移动,在getRawX坐标系
    /**
     * Touch offset inside the view at ACTION_DOWN; subtracting it from the raw pointer position
     * gives the button's top-left for updateFab.
     */
    private float mDownInnerX, mDownInnerY;

    private static final int CHAR_STROKE_WIDTH_DP = 2;
    private int mCharStrokeWidth;

    /**
     * 本view所占的正方形边长
     */
    private int mDimenSize;
    private RectF mOutRectF;
    private Rect mInnerRect;

    private float mRoundCornerRadius;

    private Paint mPaintSlight;
    private int mColorBg;

    private Drawable mIconDrawable;

    private static final int WHAT_MORE_OPAQUE = 100;
    private static final int WHAT_LESS_OPAQUE = 101;
    private final Handler mHandler;


    private StateMachine mStataMachine;

    private float mMoveDistantThreshold;//move threshold,in px
    /**
     * Becomes true on the first ACTION_MOVE beyond the threshold and stays true until UP or
     * CANCEL, deciding between tap and drag.
     */
    private boolean mIsPrevMoved = false;
    /**
     * True while the edge snap animation runs; onTouchEvent then consumes and ignores every event.
     */
    private boolean mInPullBoundaryAnim = false;

    public FloatActionButton(Context context) {
        super(context);
        // The no-argument Handler constructor binds the handler to the looper of the thread
        // building the view, so moreOpaque's messages run there.
        mHandler = new MyHandler();
        init(context);
    }

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new MyHandler();
        init(context);
    }

    public FloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new MyHandler();
        init(context);
    }

    private void initColors(Context ctx) {
        // Besides loading colors, this gives the view a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Resources res = ctx.getResources();
        COLOR_BG_OPAQ = res.getColor(ID_COLOR_BG_NORMAL);
        COLOR_BG_PRESSED = res.getColor(ID_COLOR_BG_PRESSED);
        COLOR_BG_TRANS = res.getColor(ID_COLOR_BG_TRANSPARENT);
        COLOR_BG_ACTION = res.getColor(AppResources.ColorRes.fab_bg_action);
        COLOR_BG_CLICK_B = res.getColor(AppResources.ColorRes.fab_bg_click_b);

    }

    private void init(Context ctx){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Must run before the StateMachine below is created: its constructor calls setOpaqueUI,
        // which reads COLOR_BG_OPAQ and sets mIconDrawable, and onDraw needs that drawable.
        initColors(ctx);
        mSysBarHeight = ScreenUtils.getStatusBarHeight(ctx);
        // A drag starts once the pointer is more than 10dp from the down point on either axis,
        // e.g. 30px at density 3.
        mMoveDistantThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        // Side of the square view; onMeasure always reports this size.
        mDimenSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dm);
        mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        mOutterStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OUTTER_STROKE_WIDTH_DP, dm);
        mCharStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHAR_STROKE_WIDTH_DP, dm);
        mPaintSlight = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSlight.setStyle(Paint.Style.FILL);
        mOutRectF = new RectF();
        mInnerRect = new Rect();
        // Integer division happens before the value is widened to float, e.g. 144px gives a 36px
        // radius.
        mRoundCornerRadius = mDimenSize / 4;
        // Horizontal screen size, used by pullToBoundary to choose the edge.
        mScreenWidth = ScreenUtils.getScreenSize(ctx)[0];
        mStataMachine = new StateMachine();

        //initial state
        actioningMode(false);
    }


    /**
     * true enters ACTIONING, which is accepted only from OPAQUE, TRANSPARENT or CLICK_B; false
     * asks for OPAQUE, which is accepted from every state except OPAQUE.
     */
    public void actioningMode(boolean actioning){
        if(actioning){
            mStataMachine.toActioning();
        }else{
            mStataMachine.toOpaque();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outer rounded rect is inset by the stroke width on every side, and the icon rect is
        // 80% of the remaining space, centered. Example: w = 96 and stroke 4 give restW = 88,
        // innerW = 70, left = 4 + 9 = 13, right = 83.
        mOutRectF.top = mOutterStrokeWidth;
        mOutRectF.bottom = h - mOutterStrokeWidth;
        mOutRectF.left = mOutterStrokeWidth;
        mOutRectF.right = w - mOutterStrokeWidth;
        int twoStroke = mOutterStrokeWidth * 2;
        int restW = (w - twoStroke);
        int restH = (h - twoStroke);
        int innerW = (int)(restW * 0.8f);
        int innerH = (int)(restH * 0.8f);

        mInnerRect.left = mOutterStrokeWidth + (restW - innerW) / 2;
        mInnerRect.right = mInnerRect.left + innerW;
        mInnerRect.top = mOutterStrokeWidth + (restH - innerH) / 2;
        mInnerRect.bottom = mInnerRect.top + innerH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent offered with the fixed mDimenSize square.
        setMeasuredDimension(mDimenSize, mDimenSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaintSlight.setColor(mColorBg);
        canvas.drawRoundRect(mOutRectF, mRoundCornerRadius, mRoundCornerRadius, mPaintSlight);
        // Bounds are reapplied on every draw because each setXxxUI call loads a fresh drawable.
        mIconDrawable.setBounds(mInnerRect);
        mIconDrawable.draw(canvas);
    }

    @Override
    public void onClick(View v) {
        BarrierWndManager.MenuControl.toggleLeveOne();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during the edge snap are swallowed so that a new drag cannot fight the
        // animation.
        if(mInPullBoundaryAnim) return true;
        float rawx = event.getRawX();
        // Raw Y is shifted up by the status bar height, so the positions given to updateFab are
        // measured from below the status bar.
        float rawy = event.getRawY() - mSysBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press goes to the state machine first so the pressed colors show at once; the
                // down point and the in-view offset are kept for move and up.
                mStataMachine.onPress();
                mIsPrevMoved = false;
                mDownX = rawx;
                mDownY = rawy;
                mDownInnerX = event.getX();
                mDownInnerY = event.getY();
                if(mVibrator != null){
                    mVibrator.vibrate(50);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release gets the drag flag so that an actioning button stays actioning after a
                // drag. A drag then snaps to an edge, and a tap toggles the level-one menu through
                // onClick.
                mStataMachine.onRelease(mIsPrevMoved);
                if(mIsPrevMoved){
                    pullToBoundary((int) (rawx - mDownInnerX), (int) (rawy - mDownInnerY));
                }else{
                    onClick(this);
                }
                mIsPrevMoved = false;
                mDownInnerX = mDownInnerY = mDownX = mDownY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The position follows the finger only while it is beyond the threshold from the
                // down point; the button's top-left is the pointer position minus the in-view
                // offset.
                boolean moving = isMoving(rawx, rawy);
                if(moving){
                    mIsPrevMoved = true;
                    BarrierWndManager.FabControl.updateFab((int) (rawx - mDownInnerX), (int) (rawy - mDownInnerY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the state the same way a release does, but it neither snaps nor
                // clicks.
                mStataMachine.onRelease(mIsPrevMoved);
                mDownInnerX = mDownInnerY = mDownX = mDownY = 0;
                mIsPrevMoved = false;
                break;
        }
        return true;
    }

    private int mScreenWidth;
    private Vibrator mVibrator;
    private void pullToBoundary(int startX, final int y) {
        // Chooses the edge by comparing the button's left x with half the screen width, e.g. for
        // width 1080, startX 600 goes to 1080 and startX 400 goes to 0.
        final int toX = startX >= mScreenWidth / 2 ? mScreenWidth : 0;
        // Only x is animated, over 300ms with y fixed, and the window is moved through updateFab
        // on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(startX, toX);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BarrierWndManager.FabControl.updateFab((Integer) animation.getAnimatedValue(), y);
            }
        });
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set on start and cleared on end, so touches are blocked for the
                // animation's length.
                mInPullBoundaryAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mInPullBoundaryAnim = false;
            }
        });
        animator.start();
    }

    /**
     * 是否移动了,去除边缘灵敏度影响
     * @return 是否移动
     */
    private boolean isMoving(float rawx, float rawy) {
        // Either axis alone is enough, e.g. with threshold 30, dx 20 and dy 31 counts as moving.
        float mx = Math.abs(rawx - mDownX);
        float my = Math.abs(rawy - mDownY);
        return mx > mMoveDistantThreshold || my > mMoveDistantThreshold;
    }
    /**
     * 恢复透明度4秒
     */
    public void moreOpaque(){
        // Removing the pending fade first restarts the 4000ms timer, so repeated calls keep the
        // button opaque until four seconds after the last one; both messages run through the same
        // handler queue.
        mHandler.removeMessages(WHAT_LESS_OPAQUE);
        Message msg = mHandler.obtainMessage(WHAT_MORE_OPAQUE);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(WHAT_LESS_OPAQUE, RESTORE_LESS_OPAQUE_MILLIS);
    }

    /**
     * Turns queued messages into state changes: WHAT_MORE_OPAQUE's toOpaque also leaves ACTIONING
     * or a click state, while WHAT_LESS_OPAQUE only takes effect from OPAQUE.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_MORE_OPAQUE:
                    mStataMachine.toOpaque();
                    break;
                case WHAT_LESS_OPAQUE:
                    mStataMachine.restoreTransparent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each setXxxUI method sets the background color and reloads the icon, then invalidate
     * triggers onDraw; only setActioningUI switches to the close icon.
     */
    private void setTransparentUI(){
        mColorBg = COLOR_BG_TRANS;
        mIconDrawable = getContext().getResources().getDrawable(AppResources.DrawableRes.fab);
        invalidate();
    }

    private void setOpaqueUI(){
        mColorBg = COLOR_BG_OPAQ;
        mIconDrawable = getContext().getResources().getDrawable(AppResources.DrawableRes.fab);
        invalidate();
    }

    private void setActioningUI(){
        mColorBg = COLOR_BG_ACTION;
        mIconDrawable = getContext().getResources().getDrawable(AppResources.DrawableRes.ic_close);
        invalidate();
    }

    private void setClickAUI() {
        mColorBg = COLOR_BG_PRESSED;
        mIconDrawable = getContext().getResources().getDrawable(AppResources.DrawableRes.fab);
        invalidate();
    }

    private void setClickBUI() {
        mColorBg = COLOR_BG_CLICK_B;
        mIconDrawable = getContext().getResources().getDrawable(AppResources.DrawableRes.fab);
        invalidate();
    }

    /**
     * Each transition method checks the current state, updates it and calls one setXxxUI, or
     * returns false and leaves the view untouched when the transition is not allowed. IDLE is only
     * the initial value held before the constructor moves to OPAQUE.
     */
    private class StateMachine {

        private static final int STATE_IDLE = 0;
        private static final int STATE_OPAQUE = 100;
        private static final int STATE_TRANSPARENT = 101;
        private static final int STATE_CLICK_A = 103;
        private static final int STATE_ACTIONING = 110;
        private static final int STATE_CLICK_B = 111;

        private int state = STATE_IDLE;

        public StateMachine(){
            toOpaque();
        }

        /**
         * The timed fade applies only to an opaque button at rest, never to a pressed or actioning
         * one.
         */
        public boolean restoreTransparent() {
            if(STATE_OPAQUE == state ){
                state = STATE_TRANSPARENT;
                setTransparentUI();
                return true;
            }
            return false;
        }

        /**
         * Not accepted from OPAQUE, so it never redraws when already opaque.
         */
        public boolean toOpaque() {
            //from idle, transparent, click_a, click_b or actioning
            if(STATE_IDLE == state || STATE_TRANSPARENT == state || STATE_CLICK_A == state || STATE_CLICK_B == state || STATE_ACTIONING == state){
                state = STATE_OPAQUE;
                setOpaqueUI();
                return true;
            }
            return false;
        }

        public boolean toActioning(){
            if(STATE_OPAQUE == state || STATE_TRANSPARENT == state || STATE_CLICK_B == state){
                state = STATE_ACTIONING;
                setActioningUI();
                return true;
            }
            return false;
        }

        //input event
        public boolean onPress() {
            // A press from ACTIONING goes to CLICK_B, and a press from OPAQUE or TRANSPARENT goes
            // to CLICK_A; from a click state nothing changes.
            if(STATE_ACTIONING == state){
                return toClickB();
            }
            return toClickA();
        }

        public boolean onRelease(boolean prevMove) {
            // A tap leaves either click state for OPAQUE; after a drag, CLICK_A returns to OPAQUE
            // and CLICK_B goes back to ACTIONING, so dragging does not end actioning mode.
            if(STATE_CLICK_A == state || STATE_CLICK_B == state){
                if(!prevMove){
                    return toOpaque();
                }else{
                    switch (state) {
                        case STATE_CLICK_A:
                            toOpaque();
                            break;
                        case STATE_CLICK_B:
                            toActioning();
                            break;
                        default:
                            break;
                    }
                }
            }
            return false;
        }

        //private methods
        private boolean toClickA() {
            if(STATE_OPAQUE == state || STATE_TRANSPARENT == state){
                state = STATE_CLICK_A;
                setClickAUI();
                return true;
            }
            return false;
        }

        private boolean toClickB() {
            if(STATE_ACTIONING == state){
                state = STATE_CLICK_B;
                setClickBUI();
                return true;
            }
            return false;
        }
    }

}
