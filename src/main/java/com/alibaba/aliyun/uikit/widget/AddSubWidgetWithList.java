/*
 * A stepper view that walks through a list of strings: a minus area, a text view and a plus area
 * sit side by side as three children, built by initViews in the constructor. The field number is a
 * 1-based position in values. The minus and plus clicks move it within 1..values.size(), and
 * refreshView shows values.get(number - 1) and reports the 0-based index to the listener.
 * onMeasure widens the middle text to fit the widest entry and makes both side areas square at the
 * text's height, and onLayout places the three from left to right with viewSpace between them.
 * setList and setNumber change the state without telling the listener.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个联系+ -使用的控件，需要传入值
 *
 */
public class AddSubWidgetWithList extends ViewGroup implements View.OnClickListener {

    /**
     * interface to notify number changed.
     */
    public interface OnNumberChangeListener {
        /**
         * Receives the 0-based index (number - 1), not number itself, and only from refreshView,
         * never from setList or setNumber.
         */
        void onNumberChange(View view, int number);
    }

    public Context context;
    public TextView numberText;
    public ImageView minusButton, addButton;

    /**
     * A 1-based position in values; when it falls outside 1..values.size(), updateText leaves the
     * text as it was.
     */
    public int number = 1; // shouldn't less than min number
    /**
     * Null until setList is called; while it is null or empty, both clicks do nothing and the text
     * stays empty.
     */
    public List<String> values;
    public OnNumberChangeListener listener;

    // params
    public int textBackground, minusResource, addResource, leftAreaResource, rightAreaResource;
    /**
     * Starts as a value in sp; the constructor replaces it with a pixel size, read from the
     * attribute or converted from 14 sp.
     */
    public int textSize = 14;
    /**
     * These start in dp and are replaced by pixel values in the constructor, so after construction
     * every one of them is in pixels.
     */
    public int verticalPadding = 2, horizontalPadding = 2, viewSpace = 0, buttonSize = 10;
    /**
     * Pixel width of the widest text seen so far; it starts at the width of a fixed sample string,
     * and measureMaxTextWidth only ever raises it.
     */
    public int maxTextWidth;

    /**
     * Used only to measure text widths; the constructor sets it to textSize before the first
     * measurement.
     */
    public Paint textPaint = new Paint();

    public AddSubWidgetWithList(Context context) {
        this(context, null);
    }

    public AddSubWidgetWithList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubWidgetWithList(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // onMeasure and onLayout depend on exactly three children in the order minus, text, plus,
        // which initViews adds itself.
        if (getChildCount() > 0) {
            throw new RuntimeException("no child view allowed!");
        }
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.addsubwidget);
        textBackground = ta.getResourceId(R.styleable.addsubwidget_textBackground, 0);
        minusResource = ta.getResourceId(R.styleable.addsubwidget_minusResource,
                R.drawable.ic_minus_black);
        addResource = ta.getResourceId(R.styleable.addsubwidget_addResource,
                R.drawable.ic_add_black);
        leftAreaResource = ta.getResourceId(
                R.styleable.addsubwidget_leftAreaResource, R.drawable.bg_left);
        rightAreaResource = ta.getResourceId(
                R.styleable.addsubwidget_rightAreaResource, R.drawable.bg_right);

        // The default is the field's starting value converted to pixels, for example 14 sp passed
        // through sp2px, so the field's meaning changes from sp to px here.
        textSize = ta.getDimensionPixelSize(R.styleable.addsubwidget_midTextSize,
                UiKitUtils.sp2px(context, textSize));
        verticalPadding = ta.getDimensionPixelSize(R.styleable.addsubwidget_verticalPadding,
                UiKitUtils.dp2px(context, verticalPadding));
        horizontalPadding = ta.getDimensionPixelSize(R.styleable.addsubwidget_horizontalPadding,
                UiKitUtils.dp2px(context, horizontalPadding));
        viewSpace = ta.getDimensionPixelSize(R.styleable.addsubwidget_viewSpace,
                UiKitUtils.dp2px(context, viewSpace));
        buttonSize = ta.getDimensionPixelSize(R.styleable.addsubwidget_asw_buttonSize,
                UiKitUtils.dp2px(context, buttonSize));
        ta.recycle();
        // The size must be set before maxTextWidth is measured, or the width would come from the
        // Paint's default text size.
        textPaint.setTextSize(textSize);
        maxTextWidth = (int) textPaint.measureText("10年");
        // Runs last because it needs the resource ids and pixel sizes read above.
        initViews();
    }

    /**
     * Raises maxTextWidth to the widest entry of values; it never lowers it, so after setList with
     * shorter strings the text area keeps its earlier width. It is called on each onMeasure.
     */
    public final void measureMaxTextWidth() {
        if (values != null && values.size() > 0) {
            for (String str : values) {
                int w = (int) textPaint.measureText(str);
                if (w > maxTextWidth) {
                    maxTextWidth = w;
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public final void initViews() {
        // One square buttonSize × buttonSize params object is shared by both icons.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);

        // minus
        LinearLayout minusArea = new LinearLayout(context);
        minusArea.setGravity(Gravity.CENTER);
        minusArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        minusArea.setBackgroundResource(leftAreaResource);
        // Child index 0; onMeasure treats index 1 as the text, so the order of addView calls must
        // not change.
        addView(minusArea);
        minusButton = new ImageView(context);
        minusButton.setLayoutParams(params);
        minusButton.setImageResource(minusResource);
        minusArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only while number > 1, so at the first entry a tap does nothing and
                // the listener is not called.
                if (isEnabled()
                        && values != null
                        && values.size() > 0
                        && number > 1) { // shouldn't less than 1
                    number--;
                    refreshView();
                }
            }
        });
        minusArea.addView(minusButton);

        // number
        numberText = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberText.setLayoutParams(lp);
        numberText.setBackgroundResource(textBackground);
        numberText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        numberText.setGravity(Gravity.CENTER);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // values is normally still null when the constructor runs, so the text starts empty; if
        // values already exists, number is reset to the first entry.
        String text = "";
        if (values != null && values.size() > 0) {
            number = 1;
            text = values.get(0);
        }
        numberText.setText(text);
        // Registers this view's own onClick, which does nothing.
        numberText.setOnClickListener(this);
        addView(numberText);

        // plus
        LinearLayout plusArea = new LinearLayout(context);
        LayoutParams lpP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        plusArea.setGravity(Gravity.CENTER);
        plusArea.setLayoutParams(lpP);
        plusArea.setBackgroundResource(rightAreaResource);
        addView(plusArea);

        addButton = new ImageView(context);
        addButton.setLayoutParams(params);
        addButton.setImageResource(addResource);
        plusArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up only while number < values.size(); for example, with 3 values and
                // number 3, the tap is ignored.
                if (isEnabled()
                        && values != null
                        && values.size() > 0
                        && number < values.size()) {
                    number++;
                    refreshView();
                }
            }
        });
        plusArea.addView(addButton);

        // While values is null, this leaves the empty text and does not call the listener.
        refreshView();
    }

    /**
     * The only path that notifies the listener; setList and setNumber call updateText(false).
     */
    public final void refreshView() {
        updateText(true);
    }

    // clicks on the number text are ignored
    @Override
    public void onClick(View v) {

    }

    // return the index of the values in this case.
    public int getNumber() {
        // Converts the 1-based position to a list index, for example number 2 gives 1, which is
        // values.get(1).
        return number - 1;
    }

    // update the text displaying the new number
    public final void updateText(boolean tellChangeListner) {
        // Out-of-range positions are silently skipped, for example setNumber(0) keeps the old text
        // and sends no callback.
        if (values != null && values.size() > 0 && number > 0 && number <= values.size()) {
            numberText.setText(String.valueOf(values.get(number - 1)));
            if (listener != null && tellChangeListner) {
                listener.onNumberChange(this, number - 1);
            }
        }
    }

    /**
     * set the list to show.
     *
     * @param l list
     */
    public void setList(List<String> l) {
        // A null list is ignored and the previous values stay. The list is copied, and number is
        // not reset or clamped to the new size. The text shows the new entry at number, without
        // telling the listener.
        if (l != null) {
            values = new ArrayList<String>(l.size());
            for (String v2 : l) {
                values.add(v2);
            }
            updateText(false);
            invalidate();
        }
    }

    /**
     * Stores m as given with no clamping; it is 1-based, so setNumber(2) shows values.get(1), and
     * the listener is not told.
     */
    public void setNumber(int m) {
        number = m;
        updateText(false);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener l) {
        listener = l;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int cleft = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int vW = view.getMeasuredWidth();
            int vH = view.getMeasuredHeight();
            view.layout(cleft, 0, cleft + vW, vH);
            cleft += vW;
            if (i != childCount - 1) {
                cleft += viewSpace;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass uses the parent's specs only to learn the text view's natural width and
        // height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int availW = 0;
        // Must run before the comparison below, so that maxTextWidth covers the current values.
        measureMaxTextWidth();
        // set minus & plus button size to the text view height
        View textView = getChildAt(1);
        int h = textView.getMeasuredHeight();
        int w = textView.getMeasuredWidth();
        // For example, maxTextWidth 40 and horizontalPadding 4 force a text width of at least 48.
        if (w < maxTextWidth + horizontalPadding * 2) {
            w = maxTextWidth + horizontalPadding * 2;
        }
        textView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        availW += w;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i != 1) {
                View view = getChildAt(i);
                // Both side areas become squares of the text height, so the icons inside are
                // centred in h × h cells.
                view.measure(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                availW += h;
            }
        }
        // The width is the text width plus two squares plus the two gaps onLayout adds; for
        // example, 48 + 2 × 20 + 2 × 4 = 96. It is set as is, without checking the parent's specs.
        setMeasuredDimension(availW + viewSpace * 2, h);
    }
}
