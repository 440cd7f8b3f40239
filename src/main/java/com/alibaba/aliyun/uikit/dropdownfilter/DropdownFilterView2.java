/*
 * A single-choice dropdown filter header. Tapping the header builds a ListPopDownDialog anchored
 * under it on the first tap, hands it the current options, selection and styling, and shows it
 * when there is at least one option. A choice made in the dialog comes back through
 * onDropdownItemSelected, and a choice made in code comes through setDropdownItemSelectedPosition.
 * Both paths rewrite the title from the option's display text, store selectedPosition and notify
 * two listener kinds: one only on change, one always. Once the dialog exists, the setters push new
 * options and selections into it.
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

import org.apache.commons.collections4.CollectionUtils;

public class DropdownFilterView2<T extends ListPopDownDialog.FilterOption> extends LinearLayout implements ListPopDownDialog.OnDropdownItemSelectedListener<T> {

    /**
     * Called for every selection, including picking the option that is already selected.
     */
    public interface OnFilterChangedListener1<T extends ListPopDownDialog.FilterOption> {
        public void onFilterChanged(int position, T option);
    }

    /**
     * Called only when the chosen position differs from selectedPosition, so re-picking the
     * current option stays silent.
     */
    public interface OnFilterChangedListener<T extends ListPopDownDialog.FilterOption> {
        public void onFilterChanged(int position, T option);
    }

    /**
     * Notified after each header tap, whether or not the dialog was shown.
     */
    public interface OnHeaderClickedListener {
        public void onHeaderClicked();
    }

    public String title;

    /**
     * Pixel size, used for the header title and passed to the dialog for its items.
     */
    public int textSize;
    /**
     * Color passed to the dialog for its items; the header title uses titleColor instead.
     */
    public int textColor;
    public int titleColor;
    /**
     * Maximum title length in chars; a negative value, the default -1, leaves titles uncut.
     */
    public int titleLength;
    public int backgroundColor;

    public TextView titleView;
    public ImageView arrowView;

    public View headerView;

    /**
     * One-entry attribute array, so index 0 of the obtained TypedArray reads android:background.
     */
    public static final int[] backgroundAttrs = new int[] {
        android.R.attr.background
    };

    public OnFilterChangedListener<T> filterChangedListener;
    public OnFilterChangedListener1<T> filterChangedListener1;
    /**
     * Null until the first header tap; after that it is reused and kept in step by the setters.
     */
    public ListPopDownDialog<T> popDownDialog;

    public List<T> options = new ArrayList<T>();
    /**
     * Index into options, or -1 for no selection, in which case the header shows the attribute
     * title.
     */
    public int selectedPosition = -1;
    public OnHeaderClickedListener headerClickedListener;

    public DropdownFilterView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header2, this);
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

    private void init(Context context, AttributeSet attrs) {
        initViews(context);
        // Reads the view's custom attributes; each getter falls back to the given default when the
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropdownFilterView);

        // get the text size
        int defTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext()
            .getResources().getDisplayMetrics());
        // The 16sp default is already converted to pixels, for example 32 px at a font scale of
        // 2.0, matching the px unit used when it is applied.
        textSize = a.getDimensionPixelSize(R.styleable.DropdownFilterView_TextSize, defTextSize);
        textColor = a.getColor(R.styleable.DropdownFilterView_TextColor,
            ContextCompat.getColor(context, R.color.text_subtle));

        title = a.getString(R.styleable.DropdownFilterView_Title);
        titleColor = a.getColor(
            R.styleable.DropdownFilterView_TitleColor,
            ContextCompat.getColor(context, R.color.text_subtle));
        titleLength = a.getInteger(R.styleable.DropdownFilterView_TitleLength, -1);

        a.recycle();

        a = context.obtainStyledAttributes(attrs, backgroundAttrs);
        // Falls back to transparent when no android:background color is given; the same color
        // fills the header, this view and later the dialog.
        backgroundColor = a.getColor(0, ContextCompat.getColor(context, R.color.transparent));
        a.recycle();

        headerView.setBackgroundColor(backgroundColor);
        setBackgroundColor(backgroundColor);

        titleView.setTextColor(titleColor);
        // The unit is px because textSize already holds pixels; passing sp would scale it a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The attribute title is cut to titleLength, and a missing title shows as empty text.
        titleView.setText(ellipsizeTitle(title));
    }

    /**
     * A null option restores the attribute title; otherwise the option's display text is shown.
     * Both are cut by ellipsizeTitle.
     */
    public final void updateTitle(T option) {
        if (option == null) {
            titleView.setText(ellipsizeTitle(this.title));
        } else {
            titleView.setText(ellipsizeTitle(option.display));
        }
    }

    /**
     * Cuts title to at most titleLength chars with no ellipsis mark; null becomes empty, and a
     * negative titleLength disables cutting.
     */
    public final String ellipsizeTitle(String title) {
        if (title == null) {
            return "";
        }
        if (titleLength < 0) {
            return title;
        }
        // With titleLength 4, "Region East" becomes "Regi"; a title of exactly 4 chars is returned
        // unchanged.
        if (title.length() > titleLength) {
            return title.substring(0, titleLength);
        } else {
            return title;
        }
    }

    /**
     * The dialog is built on the first tap only, so the options and selection it gets here are
     * those current at that moment; later changes reach it through setOptions and the selection
     * setters.
     */
    public void onHeaderClick() {
        if (popDownDialog == null) {
            popDownDialog = new ListPopDownDialog<>(getContext());
            popDownDialog.setAnchor(headerView);
            popDownDialog.setDisplayOptions(options);
            popDownDialog.setSelectedOption(selectedPosition);
            popDownDialog.setOnDropdownItemSelectedListener(this);
            // The arrow show and dismiss animations are attached when the dialog is first built.
            popDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on dismiss, turning the arrow from -180 back to 0 degrees through -90
                    // over 200 ms.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            });
            popDownDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs on show, turning the arrow from 0 to 180 degrees so it points the other
                    // way while the list is open.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            });

            popDownDialog.setBackgroundColor(backgroundColor);
            popDownDialog.setTextColor(textColor);
            popDownDialog.setTextSize(textSize);
        }
        // With no options the dialog is not shown, but headerClickedListener is still told of the
        // tap.
        if (options.size() > 0) {
            UiKitUtils.showDialogSafe(popDownDialog);
        }

        if (headerClickedListener != null) {
            headerClickedListener.onHeaderClicked();
        }
    }

    //这里只会设置而不会回调监听器
    public void setDefaultSelectedOption(int defaultSelectedPosition) {
        // Stored first, then checked against options. An out-of-range value such as 5 with three
        // options becomes -1, and the title falls back to the attribute title.
        selectedPosition = defaultSelectedPosition;
        // Covers options having been set to null through the public field.
        if (options == null) {
            options = new ArrayList<>(0);
        }
        int size = options.size();
        if (selectedPosition >= 0 && selectedPosition < size) {
            updateTitle(options.get(selectedPosition));
            // Before the first tap there is no dialog; the stored selection is passed to it when
            // it is created.
            if (popDownDialog != null) {
                popDownDialog.setSelectedOption(selectedPosition);
            }
        } else {
            selectedPosition = -1;
            updateTitle(null);
        }
    }

    //这里会回调监听器
    public void setDropdownItemSelectedPosition(int position) {
        // Out-of-range positions and an empty or null options list are ignored, leaving the title,
        // the selection and the listeners untouched.
        if (!CollectionUtils.isNotEmpty(this.options) || position >= options.size() || position < 0) {
            return;
        }
        T option = this.options.get(position);
        this.updateTitle(option);
        if (popDownDialog != null) {
            popDownDialog.setSelectedOption(position);
        }
        // Compared before selectedPosition is overwritten below. With selectedPosition 2, calling
        // with 2 skips filterChangedListener but still notifies filterChangedListener1.
        if (this.selectedPosition != position) {
            if (filterChangedListener != null) {
                filterChangedListener.onFilterChanged(position, option);
            }
        }
        if (filterChangedListener1 != null) {
            filterChangedListener1.onFilterChanged(position, option);
        }
        // Updated last so the comparison above sees the previous selection.
        this.selectedPosition = position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the header's enabled state and the arrow's visibility change; a disabled header
        // delivers no clicks, so the dialog cannot be opened.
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
     * Replacing the options always clears the selection and shows the attribute title. A null list
     * is stored as an empty list, so later size checks need no null test.
     */
    public void setOptions(List<T> options) {
        selectedPosition = -1;
        if (null == options) {
            options = new ArrayList<>(0);
        }
        if (selectedPosition == -1) {
            updateTitle(null);
        }
        this.options = options;
        if (popDownDialog != null) {
            // Keeps an already built dialog showing the new list.
            popDownDialog.setDisplayOptions(options);
        }
        // Called with -1, so no listener fires and the title stays at the attribute title.
        setDefaultSelectedOption(selectedPosition);
    }

    /**
     * The text is not saved in title, so a later updateTitle(null) or setOptions shows the
     * attribute title again.
     */
    public void setTitle(String title) {
        titleView.setText(ellipsizeTitle(title));
    }

    /**
     * Callback from the dialog when the user picks an item. It follows the same title and listener
     * rules as setDropdownItemSelectedPosition, but it does no range check and does not call
     * setSelectedOption on the dialog.
     */
    @Override
    public void onDropdownItemSelected(int selected, T option) {
        updateTitle(option);
        if (this.selectedPosition != selected) {
            if (filterChangedListener != null) {
                filterChangedListener.onFilterChanged(selected, option);
            }
        }
        if (filterChangedListener1 != null) {
            filterChangedListener1.onFilterChanged(selected, option);
        }
        this.selectedPosition = selected;
    }
}
