/*
 * Draws a circular selection badge. Unchecked, it is a translucent filled circle with a ring and a
 * tick. Checked, it draws the checked-background drawable inside the same radius, then either the
 * tick (TYPE_NORMAL) or a selection number (TYPE_NUMBER). Sizes come from attributes with
 * density-scaled defaults, and the view measures itself as a square. setNumber also marks the view
 * checked, unchecking resets the number to -1, and the animated setters add a short scale bounce.
 */
package com.taobao.android.pissarro.album.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.android.pissarro.R;

public class CheckableView extends View implements Checkable {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NUMBER = 1;


    /**
     * Default side length in dp, scaled by density in onMeasure.
     */
    private static final int DEFAULT_VIEW_SIZE = 30;

    /**
     * Size of the tick icon in dp, used by getTickRect.
     */
    private static final int CONTENT_SIZE = 16;

    private static final float DEFAULT_STROKE_WIDTH = 1.5f;

    public static final int DEFAULT_RADIUS = 10;

    public static final int DEFAULT_TEXT_SIZE = 14;

    private boolean mEnabled = true;

    private boolean mChecked;

    private Drawable mCheckDrawable;

    private Rect mCheckRect;

    private float mBorderWidth;

    private float mDensity;

    private Paint mStrokePaint;

    private Paint mDefaultBgPaint;

    private Paint mCheckBgPaint;

    private Drawable mCheckedBgDrawable;

    private int mBorderColor = Color.WHITE;

    private int mCheckBackgroundColor = 0xFFFF5000;

    private int mUnCheckbgColor = 0x66000000;

    private int mRadius;

    private int mType;

    /**
     * -1 means no number; onDraw then shows nothing in number mode.
     */
    private int mNumber = -1;

    private TextPaint mTextPaint;

    private int mTextColor;

    private int mTextSize;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults scale with density. At density 3, border 1.5 becomes (int)4.5 = 4 px, radius 10
     * becomes 30 px and text size 14 becomes 42 px.
     */
    public CheckableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        mBorderColor = array.getColor(R.styleable.CheckableView_piso_borderColor, Color.WHITE);
        mBorderWidth = array.getDimensionPixelOffset(R.styleable.CheckableView_piso_borderWidth,
                (int) (mDensity * DEFAULT_STROKE_WIDTH));
        mRadius = array.getDimensionPixelOffset(R.styleable.CheckableView_piso_radius, (int) (mDensity * DEFAULT_RADIUS));
        mType = array.getInt(R.styleable.CheckableView_piso_type, 0);
        mTextSize = array.getDimensionPixelSize(R.styleable.CheckableView_textSize,
                (int) (mDensity * DEFAULT_TEXT_SIZE));
        mTextColor = array.getColor(R.styleable.CheckableView_textColor, Color.WHITE);
        mCheckBackgroundColor = array.getColor(R.styleable.CheckableView_checkedbgColor, mCheckBackgroundColor);
        mUnCheckbgColor = array.getColor(R.styleable.CheckableView_unCheckbgColor, mUnCheckbgColor);
        array.recycle();

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);

        mDefaultBgPaint = new Paint();
        mDefaultBgPaint.setAntiAlias(true);
        mDefaultBgPaint.setDither(true);
        mDefaultBgPaint.setStyle(Paint.Style.FILL);
        mDefaultBgPaint.setColor(mUnCheckbgColor);

        mCheckBgPaint = new Paint();
        mCheckBgPaint.setAntiAlias(true);
        mCheckBgPaint.setStyle(Paint.Style.FILL);
        mCheckBgPaint.setColor(mCheckBackgroundColor);
        mCheckBgPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        Resources res = context.getResources();
        final Drawable drawable = ResourcesCompat.getDrawable(res, R.drawable.pissarro_check,
                context.getTheme());
        // The tick is tinted with the border color so it matches the ring.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(mBorderColor));
        mCheckDrawable = drawable;
        mCheckedBgDrawable = getResources().getDrawable(R.drawable.pissarro_checked_bg);
    }

    /**
     * The bounce plays only when the state changes from unchecked to checked.
     */
    public void setCheckedWithAnimation(boolean checked) {
        boolean changed = mChecked != checked;
        setChecked(checked);
        if (changed && checked) {
            triggerBubbleAnimation();
        }
    }

    public void triggerBubbleAnimation() {
        // Scales from half size, overshoots to 1.3 and settles back at 1.0. The 14 values are
        // spaced evenly, about 19 ms apart over 250 ms.
        float[] values = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", values);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", values);
        set.playTogether(animatorX, animatorY);
        set.setDuration(250);
        set.start();
    }

    public void setNumberWithAnimation(int number) {
        setNumber(number);
        triggerBubbleAnimation();
    }

    /**
     * Sets mChecked directly instead of through setChecked, so a new number always shows the view
     * as checked. Passing the current number changes nothing.
     */
    public void setNumber(int number) {
        if (mNumber != number) {
            mChecked = true;
            mNumber = number;
            invalidate();
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
        invalidate();
    }

    /**
     * The number is reset whenever checked is false, even if the view was already unchecked. That
     * reset does not trigger a redraw by itself.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
        if (!checked) {
            mNumber = -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        if (mChecked) {
            mCheckedBgDrawable.setBounds(new Rect(centerX - mRadius, centerY - mRadius,
                    centerX + mRadius, centerY + mRadius));
            mCheckedBgDrawable.draw(canvas);
            if (mType == TYPE_NORMAL) {
                mCheckDrawable.setBounds(getTickRect());
                mCheckDrawable.draw(canvas);
            } else if (mType == TYPE_NUMBER && mNumber != -1) {
                String number = String.valueOf(mNumber);
                float textWidth = mTextPaint.measureText(number);
                int x = (int) (canvas.getWidth() - textWidth) / 2;
                // ascent is negative, so subtracting both metrics centers the text box vertically.
                // With height 90, ascent -33 and descent 9, the baseline is (90 - 9 + 33) / 2 =
                // 57.
                int y = (int) (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
                canvas.drawText(number, x, y, mTextPaint);
            }
        } else {
            canvas.drawCircle(centerX, centerY, mRadius, mDefaultBgPaint);
            canvas.drawCircle(centerX, centerY, mRadius, mStrokePaint);
            mCheckDrawable.setBounds(getTickRect());
            mCheckDrawable.draw(canvas);
        }
        // Disabled state shows as half alpha on the whole view, applied while drawing.
        setAlpha(mEnabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from 30 dp and lets an EXACTLY spec override it, then uses the larger side for
        // both. At density 2, width EXACTLY 80 and height wrap_content give 80x80.
        int checkableSize = (int) (mDensity * DEFAULT_VIEW_SIZE);
        checkableSize = Math.max(getDefaultSize(checkableSize, widthMeasureSpec),
                getDefaultSize(checkableSize, heightMeasureSpec));
        setMeasuredDimension(checkableSize, checkableSize);
    }

    /**
     * Unlike View.getDefaultSize, this takes the spec size only for EXACTLY. AT_MOST and
     * UNSPECIFIED keep the given size, so a 40 px AT_MOST limit still yields the default.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public void toggle() {
        this.setChecked(!mChecked);
        // Bounces only when toggling into the checked state.
        if (mChecked) {
            triggerBubbleAnimation();
        }
    }

    /**
     * Built once from the view width on first use, then reused. Width 90 at density 3 gives check
     * size 48, half = (int)(45 - 24) = 21, and a rect of 21..69 on both axes.
     */
    private Rect getTickRect() {
        if (mCheckRect == null) {
            int viewSize = getWidth();
            float checkSize = mDensity * CONTENT_SIZE;
            int half = (int) (viewSize / 2 - checkSize / 2f);
            mCheckRect = new Rect(half, half, viewSize - half, viewSize - half);
        }
        return mCheckRect;
    }
}
