/*
 * Implements a header bar with a back button, a title, a dropdown selector and three right-hand
 * slots that can each hold text or an image. `initView` inflates the layout, binds the views and
 * wires a `ListPopDownDialog` whose selection updates `selectedOption`, the selector text and
 * `selectedListener`. Tapping the title area toggles the dialog, and the dialog's show and dismiss
 * callbacks rotate the arrow. Right slots are addressed by position 1 to 3; the `set` methods
 * create or reuse a child view, and `showRightItemByType` chooses which child is visible.
 */
package com.alibaba.aliyun.uikit.header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

public class SelectorHeader extends LinearLayout {

    public View backView;
    public LinearLayout titleLayout;
    public TextView titleView;
    public RelativeLayout selectLayout;
    public View selectImageView;
    public TextView selectTextView;
    public ImageView arrowImageView;
    public LinearLayout rightLayout;
    public FrameLayout rightItem1;
    public FrameLayout rightItem2;
    public FrameLayout rightItem3;

    /**
     * Last chosen or default option; it stays null until `setSelectOption` succeeds or the user
     * picks an item.
     */
    public SelectFilterOption selectedOption;

    public static class SelectFilterOption extends ListPopDownDialog.FilterOption {
        public Object attach;
    }

    public ListPopDownDialog<SelectFilterOption> optionDialog = null;
    public SelectedListener selectedListener = null;

    public interface SelectedListener {
        void onItemSelected(int position, SelectFilterOption item);
    }

    public SelectorHeader(Context context) {
        super(context);
        initView(context);
    }

    public SelectorHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SelectorHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this, so the views and the dialog exist before any public method can
     * run.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_header_selector, this);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // 绑定视图
        backView = findViewById(R.id.vhs_back);
        titleLayout = findViewById(R.id.vhs_title_layout);
        titleView = findViewById(R.id.vhs_title);
        selectLayout = findViewById(R.id.vhs_select_layout);
        selectImageView = findViewById(R.id.vhs_select_imageView);
        selectTextView = findViewById(R.id.vhs_select_textView);
        arrowImageView = findViewById(R.id.vhs_arrow_imageView);
        rightLayout = findViewById(R.id.vhs_right_layout);
        rightItem1 = findViewById(R.id.vhs_right_item_1);
        rightItem2 = findViewById(R.id.vhs_right_item_2);
        rightItem3 = findViewById(R.id.vhs_right_item_3);

        // 视图初始化
        optionDialog = new ListPopDownDialog<>(context);
        // The popup anchors to the selector text rather than the whole header, so it opens below
        // that label.
        optionDialog.setAnchor(selectTextView);
        // 设置下拉框选择事件
        optionDialog.setOnDropdownItemSelectedListener(new ListPopDownDialog.OnDropdownItemSelectedListener<SelectFilterOption>() {
            @Override
            public void onDropdownItemSelected(int position, SelectFilterOption item) {
                // Here the text is updated before the listener runs, so a listener that changes
                // `selectTextView` keeps its change.
                selectedOption = item;
                selectTextView.setText(selectedOption.display);
                if (selectedListener != null) {
                    selectedListener.onItemSelected(position, item);
                }
            }
        });
        // 设置箭头消失/弹出动画
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal starts at -180°, which looks the same as the 180° set on show, and
                // returns to 0°.
                ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowImageView, "rotation", -180.0f, -90.0f, 0.0f);
                arrowObjectAnimator.setDuration(200);
                arrowObjectAnimator.start();
            }
        });
        optionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowImageView, "rotation", 0.0f, 180.0f);
                arrowObjectAnimator.setDuration(200);
                arrowObjectAnimator.start();
            }
        });
        // 设置标题点击事件
        titleLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog.isShowing()) {
                    optionDialog.hide();
                } else {
                    UiKitUtils.showDialogSafe(optionDialog);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelectEnabled(boolean enabled) {
        titleLayout.setEnabled(enabled);
    }

    /**
     * Only the lookup and the text update are guarded. With a null list or an out-of-range index,
     * that exception is caught and `selectedOption` and the text stay unchanged.
     */
    public void setSelectOption(List<SelectFilterOption> selectOptions, int defaultSelectOption) {
        optionDialog.setDisplayOptions(selectOptions);
        optionDialog.setSelectedOption(defaultSelectOption);

        try {
            selectedOption = selectOptions.get(defaultSelectOption);
            selectTextView.setText(selectedOption.display);
        } catch (Exception e) {

        }
    }

    public void setSelectedListener(SelectedListener listener) {
        this.selectedListener = listener;
    }

    public void showBack() {
        backView.setVisibility(VISIBLE);
    }

    public void hideBack() {
        backView.setVisibility(GONE);
    }

    public void showRight() {
        rightLayout.setVisibility(VISIBLE);
    }

    public void hideRight() {
        rightLayout.setVisibility(GONE);
    }

    public void showRightText(int position) {
        showRightItemByType(position, TextView.class);
    }

    public void showRightImage(int position) {
        showRightItemByType(position, ImageView.class);
    }

    /**
     * Positions outside 1..3 do nothing. Matching uses the exact runtime class, so a subclass of
     * `type` is hidden. For example, `showRightImage(2)` shows the plain `ImageView` children of
     * `rightItem2` and hides every other child.
     */
    public final void showRightItemByType(int position, Class type) {
        if (position > 3 || position < 1) {
            return;
        }
        // Starts at `rightItem1` so case 1 needs no assignment; the range check above rules out
        // any other fallthrough.
        FrameLayout frameLayout = rightItem1;

        switch (position) {
            case 1:
                break;
            case 2:
                frameLayout =  rightItem2;
                break;
            case 3:
                frameLayout =  rightItem3;
                break;
        }

        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View view = frameLayout.getChildAt(i);
            if (view != null) {
                if (view.getClass().equals(type)) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Only fills the slot; the slot's other children keep their visibility, so `showRightText` is
     * needed to hide an image in the same slot.
     */
    public void setRightText(int position, String text, OnClickListener listener) {
        if (position > 3 || position < 1) {
            return;
        }
        switch (position) {
            case 1:
                addRightText(rightItem1, text, listener);
                break;
            case 2:
                addRightText(rightItem2, text, listener);
                break;
            case 3:
                addRightText(rightItem3, text, listener);
                break;
        }
    }

    public void setRightImage(int position, int drawableId, OnClickListener listener) {
        if (position > 3 || position < 1) {
            return;
        }
        switch (position) {
            case 1:
                addRightImage(rightItem1, drawableId, listener);
                break;
            case 2:
                addRightImage(rightItem2, drawableId, listener);
                break;
            case 3:
                addRightImage(rightItem3, drawableId, listener);
                break;
        }
    }

    /**
     * Reuses the first `ImageView` child, updating its drawable and listener, so repeated calls
     * never stack images. Otherwise it adds a new image view that is 40dp square with 8dp padding,
     * for example 80px wide with 16px padding at density 2.0.
     */
    public final void addRightImage(FrameLayout rightItem, int drawableId, OnClickListener listener) {
        int childCount = rightItem.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = rightItem.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                imageView.setImageResource(drawableId);
                imageView.setOnClickListener(listener);
                return;
            }
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableId);
        imageView.setOnClickListener(listener);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        imageView.setPadding(padding, padding, padding, padding);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        rightItem.addView(imageView, params);
    }

    /**
     * Uses `instanceof`, so any `TextView` subclass already in the slot, such as a `Button`, is
     * reused. A new view is white, centred and 16sp, and uses the default layout params.
     */
    public final void addRightText(FrameLayout rightItem, String text, OnClickListener listener) {
        int childCount = rightItem.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = rightItem.getChildAt(i);

            if (child == null) {
                continue;
            }
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setText(text);
                textView.setOnClickListener(listener);
                return;
            }
        }

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setOnClickListener(listener);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightItem.addView(textView);
    }

    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * Disabling only stops clicks; the back view stays visible unless `hideBack` is called.
     */
    public void setBackEnabled(boolean enabled) {
        backView.setEnabled(enabled);
    }
}
