/*
 * Shows a delete icon at the right end of the field while it holds any text, and empties the field
 * when a touch is released over the rightmost 80 pixels of its visible area. It can also paint a
 * suffix string just after the typed text. The icon is recomputed from the text length on every
 * draw.
 */
package com.alibaba.android.cdk.ui.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.android.cdk.ui.ResourceIds;

public class EditTextClearable extends EditText {

    private Context mContext;

    private Paint mPaint;
    private Rect mRect;
    private String mSuffix;
    private int mSuffixColor;
    private float mSuffixSize;

    public EditTextClearable(Context context) {
        this(context, null);
    }

    public EditTextClearable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public EditTextClearable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        // Until setSuffix is called, the suffix color and size follow the field's own text.
        mSuffixColor = getCurrentTextColor();
        mSuffixSize = getTextSize();

        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mRect = new Rect();

        addTextChangedListener(new ClearableTextWatcher(this));
        setDrawable();
    }

    /**
     * A length of one or more shows the delete drawable on the right; an empty field removes all
     * compound drawables.
     */
    final void setDrawable() {
        if (length() >= 1)
            setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(ResourceIds.Drawable2.delete_button), null);
        else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setSuffix(String suffix, int color, float size) {
        mSuffix = suffix;
        mSuffixColor = color;

        // A negative size, such as -1, falls back to the field's current text size.
        if (size < 0)
            mSuffixSize = getTextSize();
        else
            mSuffixSize = size;

        mPaint.setColor(mSuffixColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mSuffix)) {
            String text = getText().toString();
            // The typed text is measured at the field's own size so its width matches what
            // super.onDraw painted; only then does the paint switch to the suffix size.
            mPaint.setTextSize(getTextSize());
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            mPaint.setTextSize(mSuffixSize);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // Centers the suffix vertically: with height 100, top -30 and bottom 8, (100 - 8 - 30)
            // / 2 + 30 gives baseline 61.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(mSuffix, 20 + mRect.width(), baseline, mPaint);
        }
        setDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Keeps only the right 80 pixels of the on-screen rectangle, so with right at 600 the
            // hit zone starts at 520; raw coordinates match this global rect.
            rect.left = rect.right - 80;
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
