/*
 * A dropdown filter header whose popup is a FlowMultiPopDownDialog, fed with options grouped under
 * String keys. The dialog is built on the first header tap and then reused. setOptions and
 * setOnActionListener store their value and also push it into the dialog if it already exists, so
 * they may be called before or after the first tap. The dialog reports selections directly to
 * actionListener; this view only handles the header title, the arrow animation and opening or
 * closing the dialog.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropdownFlowFilterView<T> extends LinearLayout {

    public String title;
    public int backgroundColor;

    public int textSize;
    public int textColor;
    public TextView titleView;
    public ImageView arrowView;
    public int titleColor;
    public static final int[] backgroundAttrs = new int[]{
            android.R.attr.background
    };
    public int titleLength;

    public FlowMultiPopDownDialog.OnActionListener<T> actionListener;
    public FlowMultiPopDownDialog<T> popDownDialog;
    public View headerView;

    /**
     * Options grouped by String key; the map starts empty, so the dialog can be built before
     * setOptions is ever called.
     */
    public Map<String, List<FlowMultiPopDownDialog.FilterOption<T>>> options = new HashMap<>();


    public DropdownFlowFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this);
        titleView = findViewById(R.id.title);
        arrowView = findViewById(R.id.arrow);
        headerView = findViewById(R.id.filter_header);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    public final void init(final Context context, AttributeSet attrs) {
        initViews(context);

        // Reads the custom attributes, each falling back to a default when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropdownFilterView);
        // get the text size
        int defTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getContext().getResources().getDisplayMetrics());
        // The 14sp default is converted to pixels before use.
        textSize = a.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, defTextSize);
        int defTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        textColor = a
                .getColor(R.styleable.DropdownFilterView_TextColor, defTextColor);
        title = a.getString(R.styleable.DropdownFilterView_Title);
        int defTitleColor = ContextCompat.getColor(context, R.color.text_subtle);
        titleColor = a
                .getColor(R.styleable.DropdownFilterView_TitleColor, defTitleColor);
        // -1 when absent, which tells ellipsizeTitle to leave titles uncut.
        titleLength = a.getInteger(R.styleable.DropdownFilterView_TitleLength, -1);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, backgroundAttrs);
        int defBackgroundColor = ContextCompat.getColor(context, R.color.white);
        // Defaults to white when no android:background color is given.
        backgroundColor = a.getColor(0, defBackgroundColor);
        a.recycle();

        titleView.setTextColor(titleColor);
        // The attribute title is shown as is, without the titleLength cut that setTitle applies; a
        // missing title shows as empty.
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Does nothing when the dialog was never built.
     */
    public void dismiss() {
        if (popDownDialog != null) {
            UiKitUtils.dismissDialogSafe(popDownDialog);
        }
    }

    /**
     * Turns the arrow back from -180 through -90 to 0 degrees over 200 ms.
     */
    public final void animateArrowOnDismiss(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Turns the arrow from 0 to 180 degrees over 200 ms while the dialog is shown.
     */
    public final void animateArrowOnShow(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * With titleLength 3, "Running" becomes "Run"; null gives empty text, and a negative
     * titleLength leaves the title whole.
     */
    public final String ellipsizeTitle(String title) {
        if (title == null) {
            return "";
        }
        if (titleLength < 0) {
            return title;
        }
        if (title.length() > titleLength) {
            return title.substring(0, titleLength);
        } else {
            return title;
        }
    }

    /**
     * Unlike the single-choice view, this view shows the dialog on every tap, even when the
     * options map is empty.
     */
    public void onHeaderClick() {
        if (popDownDialog == null) {
            popDownDialog = new FlowMultiPopDownDialog<>(getContext());
            popDownDialog.setAnchor(headerView);
            popDownDialog.setOptions(options);
            // actionListener may still be null here; setOnActionListener later updates the live
            // dialog.
            popDownDialog.setOnDropdownItemSelectedListener(actionListener);
            popDownDialog.setOnDismissListener((dialog) -> animateArrowOnDismiss(dialog));
            popDownDialog.setOnShowListener((dialog) -> animateArrowOnShow(dialog));
        }
        UiKitUtils.showDialogSafe(popDownDialog);
    }

    @Override
    public void setEnabled(boolean enabled) {
        headerView.setEnabled(enabled);
        if (enabled) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public void setOnActionListener(FlowMultiPopDownDialog.OnActionListener<T> actionListener) {
        this.actionListener = actionListener;
        if (popDownDialog != null) {
            popDownDialog.setOnDropdownItemSelectedListener(actionListener);
        }
    }

    public void setOptions(Map<String, List<FlowMultiPopDownDialog.FilterOption<T>>> options) {
        // A null or empty map is ignored, so the previous options stay in place; this method
        // cannot clear them.
        if (options != null && !options.isEmpty()) {
            this.options = options;
            if (popDownDialog != null) {
                popDownDialog.setOptions(options);
            }
        }
    }

    public void setTitle(String title) {
        // Stores the raw title but shows it cut to titleLength.
        this.title = title;
        titleView.setText(ellipsizeTitle(title));
    }

    public void setTitleColor(int color) {
        // Changes the header title color at runtime, overriding the attribute value.
        this.titleColor = color;
        this.titleView.setTextColor(color);
    }

}
