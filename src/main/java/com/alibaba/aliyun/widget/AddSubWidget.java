/*
 * Horizontal stepper that moves through a list of strings. It has a minus area on the left, a text
 * view showing the current entry, and a plus area on the right, built in that order by
 * initializeView. onMeasure and onLayout rely on the text view being child 1. number is a 1-based
 * position into mList; the two areas step it within 1..size, and numberChanged shows the entry and
 * reports the 0-based index to the listener. setNumber moves the position without notifying.
 */
package com.alibaba.aliyun.widget;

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

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加减选择控件
 */
public class AddSubWidget extends ViewGroup implements View.OnClickListener {

    /**
     * Drawable for the plus icon; it defaults to R.drawable.add.
     */
    private int mAddResource;

    /**
     * 左边的背景
     */
    private int mLeftAreaResource;
    /**
     * 右边的背景
     */
    private int mRightAreaResource;

    /**
     * 当前选中的数字
     */
    private int number = 1;
    /**
     * 文字大小
     */
    private int mTextSize = 14;
    /**
     * 内边距，数字小按钮的
     */
    private int mVerticalPadding = 2;
    /**
     * 内边距，数字小按钮的
     */
    private int mHorizontalPadding = 2;
    /**
     * 控件之间的留白
     */
    private int mViewSpace = 0;
    /**
     * 增/减按钮的大小
     */
    private int mButtonSize = 10;

    /**
     * Paint used only to measure text widths at mTextSize.
     */
    private Paint paintCache = new Paint();

    private Context mContext;

    /**
     * Entries to step through. While this is null or empty, the clicks and numberChanged do
     * nothing.
     */
    private List<String> mList;

    /** 数字文字显示控件 */
    private TextView mNumberTextView;
    private ImageView mMinusImageButton;
    private ImageView mAddImageButton;
    private int mMidTextViewBackground;
    /**
     * Widest text in pixels. It starts at the width of the sample "10年" and only grows in
     * calculateMaxTextWidth.
     */
    private int mMaxTextWidth;
    private int mMinusResource;

    private OnNumberChangeListener mOnNumberChangeListener;

    public AddSubWidget(Context context) {
        this(context, null);
    }

    public AddSubWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubWidget(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rejects any existing child, because measure and layout assume exactly the three children
        // built below.
        int childCount = getChildCount();
        if (childCount > 0) {
            throw new RuntimeException("no child view allowed!");
        }
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.addsubwidget);
        mMidTextViewBackground = a.getResourceId(R.styleable.addsubwidget_textBackground, 0);
        mMinusResource = a.getResourceId(R.styleable.addsubwidget_minusResource, R.drawable.minus);
        mAddResource = a.getResourceId(R.styleable.addsubwidget_addResource, R.drawable.add);
        mLeftAreaResource = a.getResourceId(R.styleable.addsubwidget_leftAreaResource, R.drawable.bg_left);
        mRightAreaResource = a.getResourceId(R.styleable.addsubwidget_rightAreaResource, R.drawable.bg_right);

        // Each dimension falls back to the field's default converted to pixels, e.g. mTextSize 14
        // sp via sp2px and the paddings via dp2px.
        mTextSize = a.getDimensionPixelSize(R.styleable.addsubwidget_midTextSize, DisplayUtils.sp2px(context, mTextSize));
        mVerticalPadding = a.getDimensionPixelSize(R.styleable.addsubwidget_verticalPadding, DisplayUtils.dp2px(context, mVerticalPadding));
        mHorizontalPadding = a.getDimensionPixelSize(R.styleable.addsubwidget_horizontalPadding, DisplayUtils.dp2px(context, mHorizontalPadding));
        mViewSpace = a.getDimensionPixelSize(R.styleable.addsubwidget_viewSpace, DisplayUtils.dp2px(context, mViewSpace));
        mButtonSize = a.getDimensionPixelSize(R.styleable.addsubwidget_buttonSize, DisplayUtils.dp2px(context, mButtonSize));
        a.recycle();

        paintCache.setTextSize(mTextSize);
        // Seeds the width so the middle view is at least as wide as this sample before any list is
        // set.
        mMaxTextWidth = (int) paintCache.measureText("10年");// 默认值

        initializeView();
    }

    public void setList(List<String> lists) {
        if (lists == null) {
            return;
        }
        // Copies the caller's list, so later edits to it do not change the entries; number and the
        // shown text are left as they are.
        mList = new ArrayList<String>(lists.size());
        for (String list : lists) {
            mList.add(list);
        }
        invalidate();
    }

    private void initializeView() {
        // Shared size for both icons; mButtonSize is already in pixels after the constructor.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(mButtonSize, mButtonSize);
        LinearLayout layoutAdd = new LinearLayout(mContext);
        layoutAdd.setGravity(Gravity.CENTER);
        // MATCH_PARENT here has no effect on size, because onMeasure measures each side area as an
        // exact square of the text view's height.
        layoutAdd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutAdd.setBackgroundResource(mLeftAreaResource);
        addView(layoutAdd);
        mMinusImageButton = new ImageView(mContext);
        mMinusImageButton.setLayoutParams(btnParams);
        mMinusImageButton.setImageResource(mMinusResource);
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                // Decrements only above 1, so the position never drops below the first entry.
                if (mList != null && mList.size() > 0 && number > 1) {
                    number--;
                    numberChanged();
                }
            }
        });
        layoutAdd.addView(mMinusImageButton);

        mNumberTextView = new TextView(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mNumberTextView.setLayoutParams(layoutParams);
        mNumberTextView.setBackgroundResource(mMidTextViewBackground);
        mNumberTextView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        mNumberTextView.setGravity(Gravity.CENTER);
        mNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Starts empty unless entries already exist; the first entry pairs with number 1.
        String text = "";
        if (mList != null && mList.size() > 0) {
            number = 1;
            text = mList.get(0);
        }
        mNumberTextView.setText(text);
        mNumberTextView.setOnClickListener(this);
        addView(mNumberTextView);

        LinearLayout layoutSub = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutSub.setGravity(Gravity.CENTER);
        layoutSub.setLayoutParams(params);
        layoutSub.setBackgroundResource(mRightAreaResource);
        addView(layoutSub);

        mAddImageButton = new ImageView(mContext);
        mAddImageButton.setLayoutParams(btnParams);
        mAddImageButton.setImageResource(mAddResource);
        layoutSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                // Increments only while below the list size, so number stays at most mList.size().
                if (mList != null && mList.size() > 0 && number < mList.size()) {
                    number++;
                    numberChanged();
                }
            }
        });
        layoutSub.addView(mAddImageButton);

        // Shows the entry for number; does nothing while the list is empty.
        numberChanged();
    }

    /**
     * Widens mMaxTextWidth to the widest entry and never narrows it, so the width stays after long
     * entries are replaced.
     */
    private void calculateMaxTextWidth() {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        for (String value : mList) {
            int width = (int) paintCache.measureText(value);
            if (width > mMaxTextWidth) {
                mMaxTextWidth = width;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives each child its natural size; the text view's height then sets the
        // height of the whole row.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 计算TextView最大宽度
        calculateMaxTextWidth();
        // 重算TextView大小
        View numberTextView = getChildAt(1);
        int contentHeight = numberTextView.getMeasuredHeight();
        int contentWidth = numberTextView.getMeasuredWidth();
        // E.g. a widest entry of 60 px and a horizontal padding of 4 px give at least 68 px.
        if (contentWidth < (mMaxTextWidth + mHorizontalPadding * 2)) {
            contentWidth = mMaxTextWidth + mHorizontalPadding * 2;
        }
        numberTextView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

        int count = getChildCount();
        int maxHeight = contentHeight;
        int width = contentWidth;
        // Side areas become squares of the text height; e.g. a 68x30 text view gives 68 + 30 + 30
        // = 128, plus two gaps of mViewSpace.
        for (int i = 0; i < count; i++) {
            if (i != 1) {
                View view = getChildAt(i);
                view.measure(MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                width += maxHeight;
            }
        }
        // Ignores the parent's specs, so the widget always takes its own content size.
        this.setMeasuredDimension(width + mViewSpace * 2, maxHeight);
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        int count = getChildCount();
        // Places children left to right at their measured sizes, with mViewSpace between
        // neighbours but none after the last.
        int left = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            view.layout(left, 0, left + width, view.getMeasuredHeight());
            left += width;
            if (i != count - 1) {
                left += mViewSpace;
            }
        }
    }

    public void setNumber(int number) {
        // No range check here: an out-of-range value leaves the text unchanged but is still stored
        // and returned by getNumber.
        this.number = number;
        numberChanged(false);
    }

    private void numberChanged() {
        numberChanged(true);
    }

    private void numberChanged(boolean change) {
        // The guard keeps number within 1..size before indexing; e.g. number 3 shows mList.get(2).
        if (mList == null || mList.size() <= 0 || this.number <= 0 || this.number > mList.size()) {
            return;
        }
        mNumberTextView.setText(String.valueOf(mList.get(this.number - 1)));
        if (mOnNumberChangeListener != null && change) {
            mOnNumberChangeListener.onNumberChange(this, this.number - 1);
        }
    }

    public int getNumber() {
        // Returns the 0-based index, the same as the listener gets; a number of 0 gives -1.
        return this.number - 1;
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        mOnNumberChangeListener = onNumberChangeListener;
    }

    public interface OnNumberChangeListener {
        /**
         * @param index 从0开始
         */
        void onNumberChange(View view, int index);
    }
}
