/*
 * A header view that shows the current choice from a list of options and opens a ListPopDownDialog
 * when tapped. The options list and the last selected index live here. The dialog is built on the
 * first click and then kept, so setOptions and setDefaultSelectedOption push changes into it only
 * once it exists. A pick in the dialog comes back through onDropdownItemSelected, which updates
 * the title and tells the OnFilterChangedListener when the index changed. The arrow rotates on
 * show and dismiss.
 */
package com.alibaba.aliyun.widget.dropdownfilter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表filter view
 */

public class DropdownFilterView<T extends ListPopDownDialog.DropdownOption> extends LinearLayout implements ListPopDownDialog.OnDropdownItemSelectedListener<T> {
    @Bind(R.id.title)
    TextView mTitleView;
    @Bind(R.id.arrow)
    ImageView mArrowView;
    @Bind(R.id.filter_header)
    View filterHeader;

    /**
     * Once setOptions or setDefaultSelectedOption has run, this is not null, since both swap a
     * null list for an empty one.
     */
    private List<T> mDropdownOptions;
    /**
     * Null until the first header click creates it.
     */
    private ListPopDownDialog<T> mDropdown;

    /**
     * 上次选择的position
     */
    private int mLastSelectedIndex = -1;

    private OnFilterChangedListener<T> mOnFilterChangedListener;

    public DropdownFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dropdown_filter_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Replacing the options clears the selection and blanks the title, without calling the
     * OnFilterChangedListener.
     */
    public void setOptions(List<T> options) {
        // 清除上一次的选择
        mLastSelectedIndex = -1;
        if (options == null) {
            options = new ArrayList<T>(0);
        }
        if (mLastSelectedIndex == -1) {
            doFilterChanged(null);
        }
        mDropdownOptions = options;
        if (mDropdown != null) {//点开了之后再setoption，那就有这里更新了。
            mDropdown.setDisplayOptions(options);
        }
        setDefaultSelectedOption(mLastSelectedIndex);//mLastSelectedIndex已经等于-1了。
    }

    /**
     * Selects defaultPos silently: the title shows that option, but the OnFilterChangedListener is
     * not called. An out-of-range value becomes -1, for example 4 with three options. That blanks
     * the title and reloads the dialog's list with no check mark.
     */
    public void setDefaultSelectedOption(int defaultPos) {
        mLastSelectedIndex = defaultPos;
        if (mDropdownOptions == null) {
            mDropdownOptions = new ArrayList<T>(0);
        }
        int size = mDropdownOptions.size();
        if (mLastSelectedIndex >= 0 && mLastSelectedIndex < size) {
            doFilterChanged(mDropdownOptions.get(mLastSelectedIndex));
            if (mDropdown != null) {
                mDropdown.setSelectedOption(mLastSelectedIndex);
            }
        } else {
            mLastSelectedIndex = -1;
            doFilterChanged(null);
            if (mDropdown != null) {
                mDropdown.setDisplayOptions(mDropdownOptions);
            }
        }
    }

    @OnClick(R.id.filter_header)
    public void onHeaderClick() {
        if (mDropdown == null) {
            mDropdown = new ListPopDownDialog<T>(getContext());
            mDropdown.setAnchor(filterHeader);
            // Options are set before the selection because setDisplayOptions resets the adapter's
            // selection, and the selection's range check uses the loaded count.
            mDropdown.setDisplayOptions(mDropdownOptions);
            mDropdown.setSelectedOption(mLastSelectedIndex);
            mDropdown.setOnDropdownItemSelectedListener(this);
            mDropdown.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDropdownDismissed(dialog);
                }
            });

            mDropdown.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    onDropdownShown(dialog);
                }
            });

        }
        DialogUtils.showDialogSafe(mDropdown);
    }

    final void onDropdownDismissed(DialogInterface dialog) {
        // Starts at -180, which looks the same as the 180 left by the show animation, and turns
        // back to 0 through -90.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mArrowView, "rotation", -180, -90, 0);
        anim.setDuration(200).start();
    }

    final void onDropdownShown(DialogInterface dialog) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mArrowView, "rotation", 0, 180);
        anim.setDuration(200).start();
    }

    @Override
    public void onDropdownItemSelected(final int position, T item) {
        doFilterChanged(item);
        // Tapping the already selected row updates the title but fires no callback. The first pick
        // after setOptions fires whenever a listener is set, since the stored index is then -1.
        if (mLastSelectedIndex != position && mOnFilterChangedListener != null) {
            mOnFilterChangedListener.onFilterChanged(position, item);
        }
        mLastSelectedIndex = position;
    }

    private void doFilterChanged(T item) {
        mTitleView.setText(item == null ? "" : item.display);
    }

    public void setOnFilterChangedListener(OnFilterChangedListener<T> onFilterChangedListener) {
        this.mOnFilterChangedListener = onFilterChangedListener;
    }

    public interface OnFilterChangedListener<T extends ListPopDownDialog.DropdownOption> {
        void onFilterChanged(int position, T item);
    }
}
