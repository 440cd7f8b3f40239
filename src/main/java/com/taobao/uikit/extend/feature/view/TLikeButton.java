/*
 * Draws a like toggle, a centered icon-font glyph laid out above or beside the view's own text,
 * and animates switching it between an "on" and an "off" glyph. onMeasure records the glyph's
 * unscaled size and reserves 1.5 times that room; onLayout turns the sizes into the glyph's draw
 * point and into mTextOffset, which shifts the superclass text clear of the glyph. toggle starts
 * the first animation, and onDraw sets paint size and alpha from each Scroller's current x (read
 * as per mille), chains the second animation, and keeps invalidating until both finish. setChecked
 * alone changes state without animating.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.Scroller;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.utils.Ease;
import com.taobao.uikit.extend.utils.IconFontUtils;
import com.taobao.uikit.feature.view.TTextView;

/**
 * 淘宝UI-Android的Like按钮。它提供带动画效果的点赞[ + 取消]切换的按钮。
 *
 * <DL>
 *     <DT>uik_likeOriental</DT>
 *     <DD>点赞图标与文本的排列方式，值支持竖直（1, 默认值）| 水平（2）。</DD>
 *     <DT>uik_likeGap</DT>
 *     <DD>竖排显示下：点赞图标与文本间的间隔高度；水平显示下：点赞图标与文本间的间隔宽度（默认 = 0）</DD>
 *     <DT>uik_likeRatio</DT>
 *     <DD>点赞图标相对文本字号的比例（默认 = 1.5 倍）</DD>
 *     <DT>uik_likeVerticalOffset</DT>
 *     <DD>水平排列时，文本的纵向偏移量（默认 = 0）</DD>
 *     <DT>uik_likeColor</DT>
 *     <DD>点赞状态下图标的颜色（默认 = 当前文本颜色）</DD>
 *     <DT>uik_likeOn</DT>
 *     <DD>点赞状态下的图标字符串</DD>
 *     <DT>uik_likeOff</DT>
 *     <DD>未点赞状态下的图标字符串</DD>
 *     <DT>uik_liked</DT>
 *     <DD>是否已点赞（默认 = false）</DD>
 * </DL>
 * 图标使用IconFont字体绘制。
 */
public class TLikeButton extends TTextView implements Checkable {

    private static final int HORIZONTAL = 2;
    private static final int VERTICAL = 1;
    /**
     * Animation lengths in milliseconds: DURATION_1 for the new glyph growing in, DURATION_2 for
     * the old glyph growing out.
     */
    private static final int DURATION_1 = 500;
    private static final int DURATION_2 = 600;
    /**
     * Scroller x values are scale in per mille, so 500 means half size; SCALE_2 also evaluates to
     * 500.
     */
    private static final int SCALE_1 = 1000 >> 1;
    private static final int SCALE_2 = (SCALE_1 << 1) >> 1;

    private int mOriental = VERTICAL;
    private int mLikeColor;
    /**
     * mTextPaint draws the current glyph; mTextPaint_2 draws the outgoing glyph during a toggle
     * animation.
     */
    private TextPaint mTextPaint, mTextPaint_2;
    /**
     * Glyph size before animation scaling: the view's text size times uik_likeRatio, and the width
     * and height measured at that size in onMeasure.
     */
    private float mTextSizeOrig;//未缩放时文本绘制参数
    private float mTextWidthOrig, mTextHeightOrig;
    private boolean mChecked;
    private int mTextColor;
    /**
     * mAntiLikeCurr is the glyph being replaced during a toggle; mLikeCurr is the glyph for the
     * current checked state, and null means no glyph is laid out or drawn.
     */
    private String mLikeOff, mLikeOn, mAntiLikeCurr, mLikeCurr;

    /**
     * Nulled on detach and recreated on attach, so every use checks for null.
     */
    private Scroller mScroller_1, mScroller_2;

    /**
     * Pixels the superclass text is shifted right (horizontal) or down (vertical) to clear the
     * glyph, set in onLayout.
     */
    private int mTextOffset;
    private float mIconStrOffsetX;
    private float mIconStrOffsetY;
    private float mSubtleParam;//水平排列时文本的纵向平移量
    private int mLikeGap;//点赞图标和文字的间隔
    private int mVerticalOffset;

    public TLikeButton(final Context context) {
        this(context, null);
    }

    public TLikeButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLikeButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mScroller_2 = new Scroller(context, Ease.Quart.easeInOut);
        mScroller_1 = new Scroller(context, Ease.Back.easeOut);
        mTextColor = mLikeColor = getCurrentTextColor();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextSizeOrig = getPaint().getTextSize();
        mTextPaint.setTextSize(mTextSizeOrig);
        mTextPaint_2 = new TextPaint(mTextPaint);

        setClickable(true);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TLikeButton, defStyle, 0);
        if (ta != null) {
            // With the default ratio, 14 px text gives a 21 px glyph.
            mTextSizeOrig *= ta.getFloat(R.styleable.TLikeButton_uik_likeRatio, 1.5f);
            mTextPaint.setTextSize(mTextSizeOrig);
            mTextPaint_2.setTextSize(mTextSizeOrig);
            mVerticalOffset = ta.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeVerticalOffset, 0);
            setLikeGap(ta.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeGap, 0));
            // Set before setChecked, because setChecked only updates mLikeCurr when the state
            // actually changes.
            setLikeStr(ta.getString(R.styleable.TLikeButton_uik_likeOn),
                    ta.getString(R.styleable.TLikeButton_uik_likeOff));
            setChecked(ta.getBoolean(R.styleable.TLikeButton_uik_liked, false));

            mOriental = ta.getInt(R.styleable.TLikeButton_uik_likeOriental, VERTICAL);
            if (VERTICAL == mOriental) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }

            setLikeColor(ta.getColor(R.styleable.TLikeButton_uik_likeColor, mLikeColor));

            ta.recycle();
        }
    }

    /**
     * Incoming glyph: x runs 500 to 1000, so size goes from half to full; alpha (x - 500) * 255 /
     * 500 goes from 0 at 500 to 255 at 1000 and is capped at 255 if the Back ease overshoots past
     * 1000.
     */
    private void calc_1() {
        final int currX = mScroller_1.getCurrX();
        final float newSize = mTextSizeOrig * currX / 1000.0f;
        mTextPaint.setTextSize(newSize);
        final int _255 = ((currX - SCALE_2) * 255) / SCALE_2;
        mTextPaint.setAlpha(_255 > 255 ? 255 : _255);
    }

    /**
     * Outgoing glyph: x runs 1000 to 1500, so size grows to 1.5 times while alpha (1500 - x) * 255
     * / 500 falls from 255 to 0.
     */
    private void calc_2() {
        final int currX = mScroller_2.getCurrX();
        final float newSize = mTextSizeOrig * currX / 1000.0f;
        mTextPaint_2.setTextSize(newSize);
        mTextPaint_2.setAlpha(((SCALE_1 * 3 - currX) * 255) / SCALE_2);
    }

    /**
     * Full line height from top to bottom of the font metrics, rounded up.
     */
    private float getTextHeight(final TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (float) Math.ceil( fontMetrics.bottom - fontMetrics.top );
    }

    /**
     * Negative distance from baseline to the top of the font, used to turn a top edge into a
     * baseline.
     */
    private float getTextTop(final TextPaint paint) {
        return paint.getFontMetrics().top;
    }

    /**
     * 点赞图标与文本间间隔
     */
    public int getLikeGap() {
        return mLikeGap;
    }

    /**
     * 点赞按钮的开关状态。
     */
    @ViewDebug.ExportedProperty
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icon typeface is obtained while attached and released in onDetachedFromWindow.
        final Typeface typeface = IconFontUtils.refer(this);
        if (null != mTextPaint) mTextPaint.setTypeface(typeface);
        if (null != mTextPaint_2) mTextPaint_2.setTypeface(typeface);
        if (null == mScroller_2) mScroller_2 = new Scroller(getContext(), Ease.Quart.easeInOut);
        if (null == mScroller_1) mScroller_1 = new Scroller(getContext(), Ease.Back.easeOut);
    }

    @Override
    public void onDetachedFromWindow() {
        IconFontUtils.unRefer(this);
        if (null != mTextPaint) mTextPaint.setTypeface(null);
        if (null != mTextPaint_2) mTextPaint_2.setTypeface(null);
        if (null != mScroller_2) {
            mScroller_2.abortAnimation();
            mScroller_2 = null;
        }
        if (null != mScroller_1) {
            mScroller_1.abortAnimation();
            mScroller_1 = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The text is shifted only for the superclass draw; the glyph below is placed in unshifted
        // coordinates.
        canvas.save();
        if (VERTICAL == mOriental) {
            canvas.translate(0, mTextOffset);
        } else {
            canvas.translate(mTextOffset, mSubtleParam);
        }
        super.onDraw(canvas);
        canvas.restore();

        if (null == mLikeCurr) return;

        boolean redraw = false;
        if (null != mScroller_2 && mScroller_2.computeScrollOffset()) {
            redraw = true;
            calc_2();
            // Baseline keeps the scaled glyph vertically centered in the unscaled glyph box: shift
            // by half the height difference, then subtract the (negative) top to turn the box top
            // into a baseline.
            canvas.drawText(mAntiLikeCurr, mIconStrOffsetX, mIconStrOffsetY
                    + (mTextHeightOrig - getTextHeight(mTextPaint_2)) / 2 - getTextTop(mTextPaint_2), mTextPaint_2);
            // Once the outgoing animation passes 300 ms (60% of DURATION_1), the incoming one
            // starts, so for the first 300 ms of a toggle only the outgoing glyph is drawn.
            if (DURATION_1 * 0.6f < mScroller_2.timePassed() && null != mScroller_1 && mScroller_1.isFinished()) {
                mScroller_1.abortAnimation();
                mScroller_1.startScroll(SCALE_2, 0, SCALE_2, 0, DURATION_1);
            }
        }

        if (null != mScroller_1 && mScroller_1.computeScrollOffset()) {
            redraw = true;
            calc_1();
            canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY
                    + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2 - getTextTop(mTextPaint), mTextPaint);
        } else {
            // Idle: no animation ran this frame, so the current glyph is drawn at full size and
            // opacity and no further frame is requested.
            if (!redraw) {
                mTextPaint.setTextSize(mTextSizeOrig);
                mTextPaint.setAlpha(255);
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY
                        + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2 - getTextTop(mTextPaint), mTextPaint);
                return;
            }
        }
        // At least one animation is still running, so another frame is requested.
        invalidate();
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float textHeight, likeHeight;
        if (VERTICAL == mOriental) {
            textHeight = getTextHeight(getPaint());
            // mTextHeightOrig comes from onMeasure, so layout relies on measure having run with a
            // glyph set.
            likeHeight = null == mLikeCurr ? 0 : mTextHeightOrig;
            final int _height = getHeight();
            if (0 >= likeHeight) {
                mTextOffset = 0;
            } else if (textHeight + likeHeight + mLikeGap <= _height) {
                mIconStrOffsetY = (_height - textHeight - likeHeight - mLikeGap) / 2;
                mTextOffset = (int) (mIconStrOffsetY + likeHeight + mLikeGap);
            } else {
                mIconStrOffsetY = 0;
                mTextOffset = (int) (likeHeight + mLikeGap);
            }
            mIconStrOffsetX = getWidth() / 2;
        } else {
            float textWidth;
            textHeight = getTextHeight(getPaint());

            textWidth = null == getText() ? 0 : getPaint().measureText(getText().toString());

            // The glyph sits left of the text; mIconStrOffsetX is its center because the paint
            // aligns CENTER. For example, width 200, text 80, glyph 30, gap 10 gives a margin of
            // 40, a text offset of 80 and a glyph center at 55.
            final float width = null == mLikeCurr ? 0 : mTextWidthOrig;
            final int _width = getWidth();
            if (0 >= width) {
                mTextOffset = 0;
            } else if (textWidth + width + mLikeGap <= _width) {
                final float margin = (_width - textWidth - width - mLikeGap) / 2;
                mTextOffset = (int) (margin + width + mLikeGap);
                mIconStrOffsetX = margin + width / 2;
            } else {
                mIconStrOffsetX = width / 2;
                mTextOffset = (int) (width + mLikeGap);
            }

            mIconStrOffsetY = ((float) getHeight() - mTextHeightOrig) / 2;

            // Vertical shift applied to the superclass text in horizontal mode: it centers the
            // text line in the view height, then adds uik_likeVerticalOffset.
            mSubtleParam = (getHeight() - textHeight) / 2 + mVerticalOffset;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (null != mLikeCurr) {
            final int childHeight;
            int childWidth;

            childWidth = getMeasuredWidth();
            childHeight = getMeasuredHeight();

            // Measured with mTextPaint at mTextSizeOrig; setChecked resets that size, so an
            // animation frame is not what gets measured.
            mTextWidthOrig = mTextPaint.measureText(mLikeCurr);
            mTextHeightOrig = getTextHeight(mTextPaint);
            // Room of 1.5 times the glyph is reserved, matching the largest size the outgoing
            // glyph reaches; EXACTLY specs are left as measured.
            if (MeasureSpec.EXACTLY != widthMode) {
                if (VERTICAL == mOriental) {
                    childWidth = Math.max(childWidth, (int) (mTextWidthOrig * 1.5f));
                } else {
                    childWidth = (int) (childWidth + (mTextWidthOrig * 1.5f + mLikeGap));
                }
            }
            // Vertical adds the glyph height (times 1.5) plus the gap to the text height;
            // horizontal takes the larger of the text height and 1.5 glyph heights.
            setMeasuredDimension(childWidth, MeasureSpec.EXACTLY != heightMode
                    ? (int) (VERTICAL == mOriental ? childHeight + (mTextHeightOrig * 1.5f + mLikeGap)
                    : Math.max(childHeight, mTextHeightOrig * 1.5f)) : childHeight);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; any other state object is skipped, the
        // superclass call included.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setChecked(bundle.getBoolean("IS_CHECKED"));
            super.onRestoreInstanceState(bundle.getParcelable("SUPER_STATE"));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        setFreezesText(true);//superclass会据此决定是否将文本保存到状态
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        bundle.putBoolean("IS_CHECKED", isChecked());
        return bundle;
    }

    /**
     * 点赞按钮的开关状态。
     */
    @Override
    public void setChecked(final boolean checked) {
        // Stops any running animation, so onDraw falls to the idle branch and draws the new state
        // without animating.
        if (null != mScroller_2) mScroller_2.abortAnimation();
        if (null != mScroller_1) mScroller_1.abortAnimation();
        mTextPaint.setTextSize(mTextSizeOrig);
        // Color follows state: mLikeColor when checked, otherwise the text color.
        if (mChecked != checked) {
            mChecked = checked;
            mLikeCurr = mChecked ? mLikeOn : mLikeOff;
            mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
            invalidate();
        }
    }

    /**
     * 点赞图标和文字的间隔
     */
    public void setLikeGap(final int gapSize) {
        mLikeGap = gapSize;
    }

    /**
     * 点赞和未点赞的图标字符串。
     *
     * @param LikeOn  点赞状态的图标字符串。
     * @param LikeOff 未点赞状态的图标字符串。
     */
    public void setLikeStr(final String LikeOn, final String LikeOff) {
        if (null != LikeOn && null != LikeOff) {
            // Both strings are cut to the shorter length; for example, a three-character on string
            // and a one-character off string each keep one character. If either is null, nothing
            // changes.
            final int _length = Math.min(LikeOn.length(), LikeOff.length());
            mLikeOn = LikeOn.substring(0, _length);
            mLikeOff = LikeOff.substring(0, _length);
            mLikeCurr = mChecked ? mLikeOn : mLikeOff;

            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setTextColor(final int color) {
        mTextColor = color;
        /*未选中状态的颜色固定为Text需要的颜色*/
        mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
        super.setTextColor(color);
    }

    /**
     * 点赞图标颜色（高亮时）。
     */
    public void setLikeColor(final int likeColor) {
        mLikeColor = likeColor;
        mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
        invalidate();
    }

    /**
     * 切换按钮的开关状态。
     */
    @Override
    public void toggle() {
        // setChecked resets both animations first; the outgoing paint then gets the glyph and
        // color of the previous state.
        setChecked(!mChecked);
        mTextPaint_2.setTextSize(mTextSizeOrig);
        mAntiLikeCurr = mChecked ? mLikeOff : mLikeOn;
        mTextPaint_2.setColor(mChecked ? mTextColor : mLikeColor);
        if (null != mScroller_2) {
            mScroller_2.abortAnimation();
            // Outgoing animation runs x from 1000 to 1500 over 600 ms; onDraw starts the incoming
            // one partway through.
            mScroller_2.startScroll(SCALE_1 << 1, 0, SCALE_2, 0, DURATION_2);
        }
    }

}
