/*
 * A pop-down dialog holding a single-choice list of DropdownOption rows: a one-pixel grey line
 * above a ListView fed by FilterAdapter. The adapter keeps its own copy of the options and the
 * selected index, and marks the selected row with a check and a different text color. A row tap
 * sets the selection, passes the index and item to the OnDropdownItemSelectedListener, then
 * dismisses the dialog.
 */
package com.alibaba.aliyun.widget.dropdownfilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog;
import com.alibaba.android.utils.ui.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPopDownDialog<T extends ListPopDownDialog.DropdownOption> extends PopDownDialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private FilterAdapter<T> mAdapter;
    private OnDropdownItemSelectedListener<T> mOnDropdownItemSelectedListener;

    public ListPopDownDialog(Context context) {
        super(context);
        setListView(context);
    }

    /**
     * The container goes to setContentView with full width and content height, so the dialog is as
     * tall as its rows plus the line.
     */
    private void setListView(Context context) {
        mListView = new ListView(context);
        mAdapter = new FilterAdapter<T>(context);
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.transparent);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        View margin = new View(context);
        margin.setBackgroundResource(R.color.color_dddddd);
        llContainer.addView(margin, LinearLayout.LayoutParams.MATCH_PARENT, 1);// 列表上方的分隔线
        llContainer.addView(mListView);

        setContentView(llContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDisplayOptions(T[] options) {
        setDisplayOptions(Arrays.asList(options));
    }

    /**
     * Loading new options always clears the selection, so a caller that wants a checked row must
     * call setSelectedOption afterwards.
     */
    public void setDisplayOptions(List<T> options) {
        if (options == null) {
            options = new ArrayList<T>(0);
        }
        mAdapter.setData(options);
        mAdapter.setSelectedByIndex(-1);
    }

    public void setSelectedOption(int position) {
        mAdapter.setSelectedByIndex(position);
    }

    /**
     * Both the field and the ListView switch, so later setDisplayOptions and setSelectedOption
     * calls reach the adapter on screen.
     */
    public void setAdapter(FilterAdapter<T> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectedOption(position);
        if (mOnDropdownItemSelectedListener != null) {
            mOnDropdownItemSelectedListener.onDropdownItemSelected(position, mAdapter.getItem(position));
        }
        DialogUtils.dismissDialogSafe(this); // 点击完成后隐藏
    }

    public void setOnDropdownItemSelectedListener(OnDropdownItemSelectedListener<T> onDropdownItemSelectedListener) {
        mOnDropdownItemSelectedListener = onDropdownItemSelectedListener;
    }

    /**
     * display is the row and header text. subTitle, when not empty, shows as a second line in the
     * row.
     */
    public static class DropdownOption {
        public String display;
        public String type;
        public String subTitle;
    }

    public interface OnDropdownItemSelectedListener<T> {
        void onDropdownItemSelected(final int position, T item);
    }

    public static class FilterAdapter<T extends DropdownOption> extends BaseAdapter {
        private Context mContext;
        private List<T> mOptions;
        /**
         * -1 means no row is checked. setSelectedByIndex keeps this within 0 to count-1, or -1.
         */
        private int mSelectedIndex;

        public FilterAdapter(Context context) {
            mContext = context;
            mOptions = new ArrayList<T>();
            mSelectedIndex = -1;
        }

        /**
         * Any index outside the loaded list maps to -1. With three options, both 3 and -2 clear
         * the check. The range depends on the current count, so data must be loaded first.
         */
        public void setSelectedByIndex(int position) {
            int count = getCount();
            if (position < 0 || position >= count) {
                position = -1;
            }
            mSelectedIndex = position;
            notifyDataSetChanged();
        }

        public List<T> getData() {
            return mOptions;
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * do not show until this runs again. setDisplayOptions turns null into an empty list
         * before calling it.
         */
        public void setData(List<T> data) {
            mOptions.clear();
            mOptions.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            OptionViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking up its four
            // child views again.
            if (view == null) {
                holder = new OptionViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.dropdown_list_item, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.divider = view.findViewById(R.id.divider);
                holder.check = view.findViewById(R.id.check);
                holder.subTitleView = (TextView) view.findViewById(R.id.sub_text);
                view.setTag(holder);
            } else {
                holder = (OptionViewHolder) view.getTag();
            }
            DropdownOption option = mOptions.get(position);
            holder.titleView.setText(option.display);
            // Both branches set visibility and color because a recycled row still carries the
            // previous row's state.
            if (mSelectedIndex == position) {
                holder.check.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(mContext.getResources().getColor(R.color.C1));
            } else {
                holder.check.setVisibility(View.GONE);
                holder.titleView.setTextColor(mContext.getResources().getColor(R.color.CT_1));
            }
            if (TextUtils.isEmpty(option.subTitle)) {
                holder.subTitleView.setVisibility(View.GONE);
            } else {
                holder.subTitleView.setVisibility(View.VISIBLE);
                holder.subTitleView.setText(option.subTitle);
            }
            // The last row hides its divider so the list ends without a trailing line.
            holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public T getItem(int position) {
            return mOptions.get(position);
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }
    }

    private static class OptionViewHolder {
        public TextView titleView;
        public TextView subTitleView;
        public View divider;
        public View check;
    }
}
