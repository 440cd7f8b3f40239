/*
 * A multi-choice dropdown filter header. On the first tap it builds a ListMultiPopDownDialog
 * anchored under the header, styled with this view's background, item text color and text size. It
 * shows that dialog on every tap and then tells headerClickedListener. The dialog reports chosen
 * options directly to actionListener. Options, the listener and the title can change at any time;
 * the setters store the value and forward it to the dialog once it exists.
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

import java.util.ArrayList;
import java.util.List;

public class DropdownMultiFilterView<T extends ListMultiPopDownDialog.FilterOption> extends LinearLayout {

    public String title;
    public int backgroundColor;

    public int textSize;
    public int textColor;
    public TextView titleView;
    public ImageView arrowView;
    public int titleColor;
    public static final int[] backgroundAttrs = new int[] {
        android.R.attr.background
    };
    public int titleLength;

    public ListMultiPopDownDialog.OnActionListener<T> actionListener;
    public ListMultiPopDownDialog<T> popDownDialog;
    public View headerView;

    /**
     * Null until setOptions is called, which stores a null argument as an empty list.
     */
    public List<T> options;

    /**
     * Uses the listener type declared on DropdownFilterView and fires after each header tap.
     */
    public DropdownFilterView.OnHeaderClickedListener headerClickedListener;

    /**
     * No-op before the first tap, when the dialog has not been built.
     */
    public void dismiss() {
        if (popDownDialog != null) {
            UiKitUtils.dismissDialogSafe(popDownDialog);
        }
    }

    public DropdownMultiFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this);
        titleView = this.findViewById(R.id.title);
        arrowView = this.findViewById(R.id.arrow);
        headerView = this.findViewById(R.id.filter_header);
        // Every header click goes through onHeaderViewClick to onHeaderClick.
        headerView.setOnClickListener(this::onHeaderViewClick);
    }

    public final void init(final Context context, AttributeSet attrs) {
        initViews(context);

        // Reads the custom attributes, each falling back to a default when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropdownFilterView);
        // get the text size
        int defTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            getContext().getResources().getDisplayMetrics());
        // The 14sp default is converted to pixels and later passed to the dialog for item text.
        textSize = a.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, defTextSize);
        int defTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        textColor = a
            .getColor(R.styleable.DropdownFilterView_TextColor, defTextColor);
        title = a.getString(R.styleable.DropdownFilterView_Title);
        // The title defaults to the text color, while items default to text_subtlest.
        int defTitleColor = ContextCompat.getColor(context, R.color.text);
        titleColor = a
            .getColor(R.styleable.DropdownFilterView_TitleColor, defTitleColor);
        // -1 when absent, leaving titles uncut.
        titleLength = a.getInteger(R.styleable.DropdownFilterView_TitleLength, -1);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, backgroundAttrs);
        int defBackgroundColor = ContextCompat.getColor(context, R.color.bg_subtlest);
        // Falls back to bg_subtlest; the color fills the header, this view and later the dialog.
        backgroundColor = a.getColor(0, defBackgroundColor);
        a.recycle();

        headerView.setBackgroundColor(backgroundColor);
        this.setBackgroundColor(backgroundColor);

        titleView.setTextColor(titleColor);
        // The attribute title is shown uncut; only setTitle applies titleLength.
        titleView.setText(title == null ? "" : title);
    }

    public final void onHeaderViewClick(View headerView) {
        onHeaderClick();
    }

    /**
     * Turns the arrow from -180 through -90 to 0 degrees in 200 ms when the dialog closes.
     */
    public final void animateArrowOnDismiss(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Turns the arrow from 0 to 180 degrees in 200 ms when the dialog opens.
     */
    public final void animateArrowOnShow(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * With titleLength 5, "Instances" becomes "Insta". A negative titleLength or a shorter title
     * leaves the text unchanged, and null gives empty text.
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
     * The dialog is built once and receives options as they are at that moment, which is null if
     * setOptions was never called; later setOptions calls update it.
     */
    public void onHeaderClick() {
        if (popDownDialog == null) {
            popDownDialog = new ListMultiPopDownDialog<>(getContext());
            popDownDialog.setAnchor(headerView);
            popDownDialog.setDisplayOptions(options);
            popDownDialog.setOnDropdownItemSelectedListener(actionListener);
            popDownDialog.setOnDismissListener((dialog) -> animateArrowOnDismiss(dialog));
            popDownDialog.setOnShowListener((dialog) -> animateArrowOnShow(dialog));

            popDownDialog.setBackgroundColor(backgroundColor);
            popDownDialog.setTextColor(textColor);
            popDownDialog.setTextSize(textSize);
        }
        // Shown on every tap, also when options is empty.
        UiKitUtils.showDialogSafe(popDownDialog);

        if (headerClickedListener != null) {
            headerClickedListener.onHeaderClicked();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the header's enabled state and the arrow's visibility change; a disabled header
        // delivers no clicks, so the dialog cannot open.
        headerView.setEnabled(enabled);
        if (enabled) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public void setOnActionListener(ListMultiPopDownDialog.OnActionListener<T> actionListener) {
        // May be called before or after the first tap; a built dialog gets the new listener at
        // once.
        this.actionListener = actionListener;
        if (popDownDialog != null) {
            popDownDialog.setOnDropdownItemSelectedListener(actionListener);
        }
    }

    public void setOnHeaderClicked(DropdownFilterView.OnHeaderClickedListener listener) {
        this.headerClickedListener = listener;
    }

    public void setOptions(List<T> options) {
        // No selection state is kept in this view, so replacing options clears nothing here.
        if (null == options) {
            options = new ArrayList<T>(0);
        }
        this.options = options;
        if (popDownDialog != null) {
            popDownDialog.setDisplayOptions(options);
        }
    }

    public void setTitle(String title) {
        // Stores the raw title and shows it cut to titleLength.
        this.title = title;
        titleView.setText(ellipsizeTitle(title));
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
        this.titleView.setTextColor(color);
    }

}
