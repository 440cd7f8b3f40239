/*
 * A header bar that shows either a title or the selected option's text and, when tapped, opens a
 * ListPopDownDialog anchored to it that lists the options. The view holds the option list and the
 * selected index, and pushes both into the dialog whenever the dialog exists. The dialog reports
 * picks back through onDropdownItemSelected, which updates the header text and notifies the
 * listeners. Styling comes from XML attributes read at construction and is copied into the dialog
 * when it is first built. Code can set the selection silently through setDefaultSelectedOption, or
 * with notification through setDropdownItemSelectedPosition.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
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

import org.apache.commons.collections4.CollectionUtils;

/**
 * 下拉选择view
 */

public class DropdownFilterView<T extends ListPopDownDialog.FilterOption> extends LinearLayout
        implements ListPopDownDialog.OnDropdownItemSelectedListener<T> {


    public TextView titleView;
    public ImageView arrowView;

    /**
     * Never null after setOptions, which swaps a null list for an empty one.
     */
    public List<T> options = new ArrayList<T>();

    public View headerView;

    public ListPopDownDialog<T> popDownDialog;
    /**
     * -1 means nothing is selected, and the header then shows the title.
     */
    public int selectedPosition = -1;//选中的位置
    /**
     * The first listener hears only changes of position; the second hears every pick, repeated
     * ones included.
     */
    public OnFilterChangedListener<T> filterChangedListener;
    public OnFilterChangedListener1<T> filterChangedListener1;
    public OnHeaderClickedListener headerClickedListener;

    public int textSize, textColor;
    public int backgroundColor;

    public int titleColor;
    public String title; // 标题
    /**
     * Maximum number of characters in the header text; the default of -1 turns truncation off.
     */
    public int titleLength;

    /**
     * Single-entry array for reading the standard android:background attribute; index 0 below
     * refers to it.
     */
    public static final int[] backgroundAttrs = {
            android.R.attr.background
    };

    public DropdownFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void showSelectedText(T option) {
        if (option == null) {
            titleView.setText(truncateTitle(title));
        } else {
            titleView.setText(truncateTitle(option.display));
        }
    }

    private void initHeader(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this);
        titleView = (TextView) findViewById(R.id.title);
        arrowView = (ImageView) findViewById(R.id.arrow);
        headerView = findViewById(R.id.filter_header);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    private void readAttributes(Context context, AttributeSet set) {
        // The header must be inflated first because the attribute values below are applied to its
        // views.
        initHeader(context);

        TypedArray array = context.obtainStyledAttributes(set, R.styleable.DropdownFilterView);

        // The default size is 16sp converted to pixels, so a scaled density of 2 gives 32 px. An
        // XML TextSize overrides it and is already in pixels, which is why setTextSize later uses
        // COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics());

        textSize = array.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, textSize);
        textColor = array.getColor(R.styleable.DropdownFilterView_TextColor, ContextCompat.getColor(context, R.color.text_subtle));
        title = array.getString(R.styleable.DropdownFilterView_Title);
        titleColor = array.getColor(R.styleable.DropdownFilterView_TitleColor, ContextCompat.getColor(context, R.color.text_subtle));
        titleLength = array.getInteger(R.styleable.DropdownFilterView_TitleLength, -1);
        array.recycle();

        array = context.obtainStyledAttributes(set, backgroundAttrs);
        // Falls back to a subtle background color when android:background is not set.
        backgroundColor = array.getColor(0, ContextCompat.getColor(context, R.color.bg_subtlest));
        array.recycle();

        headerView.setBackgroundColor(backgroundColor);
        setBackgroundColor(backgroundColor);

        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(truncateTitle(title));
    }

    /**
     * Empty or null text gives an empty string. With titleLength 4, "Instances" becomes "Inst",
     * and shorter text passes unchanged.
     */
    private String truncateTitle(String title) {
        if (TextUtils.isEmpty(title)) return "";
        if (titleLength < 0) return title;

        if (title.length() > titleLength) {
            return title.substring(0, titleLength);
        }

        return title;
    }

    public void onHeaderClick() {
        // The dialog is built lazily on the first tap and then kept. Later changes to options or
        // selection reach it through setDisplayOptions and setSelectedOption.
        if (popDownDialog == null) {
            popDownDialog = new ListPopDownDialog<T>(getContext());
            popDownDialog.setAnchor(headerView);
            popDownDialog.setDisplayOptions(options);
            popDownDialog.setSelectedOption(selectedPosition);
            popDownDialog.setOnDropdownItemSelectedListener(this);

            // Arrow animations are attached when the dialog is first built.
            popDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Rotates the arrow back to 0 over 200 ms when the list closes. Starting from
                    // -180 matches the 180 reached on show, since both are the same angle.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", -180, -90, 0);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            popDownDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
                    animator.setDuration(200);
                    animator.start();
                }
            });

            popDownDialog.setBackgroundColor(backgroundColor);
            popDownDialog.setTextColor(textColor);
            popDownDialog.setTextSize(textSize);
        }
        // With no options the dialog is not shown, but the header listener below is still called.
        if (options.size() > 0) {
            UiKitUtils.showDialogSafe(popDownDialog);
        }

        if (headerClickedListener != null) {
            headerClickedListener.onHeaderClicked();
        }
    }

    /**
     * This setter notifies no listener. An out-of-range pos, such as 3 with three options, resets
     * the selection to -1 and shows the title.
     */
    public void setDefaultSelectedOption(int pos){
        selectedPosition = pos;
        if (options == null) {
            options = new ArrayList<T>(0);
        }
        int size = options.size();
        if (pos < 0 || pos >= size) {
            selectedPosition = -1;
            showSelectedText(null);
        } else {
            showSelectedText(options.get(selectedPosition));
            if (popDownDialog != null) {
                popDownDialog.setSelectedOption(selectedPosition);
            }
        }
    }

    public void setDropdownItemSelectedPosition(int pos){
        // Empty options and out-of-range positions are ignored entirely. A valid pos updates the
        // header and the dialog, fires the first listener only when the position changed, and
        // fires the second listener every time.
        if (CollectionUtils.isNotEmpty(options) && pos < options.size() && pos >= 0) {
            T mOption = options.get(pos);
            showSelectedText(mOption);

            boolean changed = selectedPosition != pos;
            selectedPosition = pos;
            if (popDownDialog != null) {
                popDownDialog.setSelectedOption(selectedPosition);
            }

            if (changed && filterChangedListener != null) {
                filterChangedListener.onFilterChanged(pos, mOption);
            }

            if (filterChangedListener1 != null) {
                filterChangedListener1.onFilterChanged(pos, mOption);
            }
        }
    }

    /**
     * Only the header is disabled, which stops taps from opening the list, and the arrow is hidden
     * along with it.
     */
    public void setEnabled(boolean enabled) {
        headerView.setEnabled(enabled);
        if (enabled) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener<T> listener) {
        this.filterChangedListener = listener;
    }

    public void setOnFilterChangedListener1(OnFilterChangedListener1<T> listener) {
        this.filterChangedListener1 = listener;
    }

    public void setOnHeaderClicked(OnHeaderClickedListener listener) {
        this.headerClickedListener = listener;
    }

    /**
     * Clears the selection before swapping the list, so the header falls back to the title and no
     * listener fires. The closing setDefaultSelectedOption(-1) repeats that reset and passes
     * nothing to the dialog.
     */
    public void setOptions(List<T> options) {
        selectedPosition = -1;
        if (options == null) {
            options = new ArrayList<T>(0);
        }
        if (selectedPosition == -1) {
            showSelectedText(null);
        }
        this.options = options;
        if (popDownDialog != null) {
            popDownDialog.setDisplayOptions(options);
        }
        setDefaultSelectedOption(selectedPosition);
    }

    public void setTitle(String title) {
        titleView.setText(truncateTitle(title));
    }

    @Override
    public void onDropdownItemSelected(int position, T option) {
        showSelectedText(option);

        // The comparison sees the previous position because selectedPosition is updated only at
        // the end, so picking the current item again skips the first listener.
        if (selectedPosition != position && filterChangedListener != null) {
            filterChangedListener.onFilterChanged(position, option);
        }
        if (filterChangedListener1 != null) {
            filterChangedListener1.onFilterChanged(position, option);
        }
        selectedPosition = position;
    }

    public interface OnFilterChangedListener<T extends ListPopDownDialog.FilterOption> {
        void onFilterChanged(int position, T option);
    }

    public interface OnFilterChangedListener1<T extends ListPopDownDialog.FilterOption> {
        void onFilterChanged(int position, T option);
    }

    public interface OnHeaderClickedListener {
        void onHeaderClicked();
    }
}
