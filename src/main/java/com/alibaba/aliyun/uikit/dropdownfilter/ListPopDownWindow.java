/*
 * Shows a list of filter options in a popup under a one-pixel top border and reports which one the
 * user taps. initView builds a ListView backed by a FilterAdapter, which renders each option's
 * display text and optional subtitle and marks the row at selectedIndex with a check and
 * textColor. A tap runs onItemClick, which updates the adapter's selection, passes the index and
 * option to the listener, then dismisses the popup. The styling setters only write adapter fields
 * that getView reads later, and setDisplayOptions replaces the data and clears the selection.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPopDownWindow<T extends ListPopDownWindow.FilterOption> extends PopupWindow implements AdapterView.OnItemClickListener {

    public ListView listView;

    public FilterAdapter<T> adapter;

    public OnDropdownItemSelectedListener<T> listener;

    public ListPopDownWindow(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(final Context context) {
        listView = new ListView(context);
        adapter = new FilterAdapter<>(context);
        listView.setAdapter(adapter);
        // A transparent selector and no list divider leave each row to draw its own divider view,
        // which getView shows or hides per position.
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(context);
        divider.setBackgroundResource(R.color.border_bold);
        container.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        container.addView(listView);
        container.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_left_top_right_bottom_border_bold));
        // The window background is transparent, so the only visible frame is the container's
        // bordered drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(container);
    }

    /**
     * Returns 0 instead of throwing when setAdapter was given null.
     */
    public int getOptionCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is updated before the listener runs, so a listener that reads the adapter
        // already sees the new index; the popup closes only after the callback returns.
        setSelectedOption(position);
        if (listener != null) {
            listener.onDropdownItemSelected(position, adapter.getItem(position));
        }
        dismiss();
    }

    /**
     * Replaces the adapter built in initView; colours and text size stored on the old adapter are
     * not carried over, because they live in adapter fields.
     */
    public void setAdapter(FilterAdapter<T> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Only stores the colour; getView applies it when it inflates a new row, so rows that were
     * already inflated and are being reused keep their old background.
     */
    public void setBackgroundColor(int backgroundColor) {
        FilterAdapter.setBackgroundColor2(adapter, backgroundColor);
    }

    public void setDisplayOptions(T[] options) {
        setDisplayOptions(Arrays.asList(options));
    }

    public void setOnDropdownItemSelectedListener(OnDropdownItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedOption(int index) {
        adapter.setSelectedByIndex(index);

    }

    /**
     * getView applies this colour on every bind, but only to the selected row; all other rows use
     * the text_subtlest colour resource.
     */
    public void setTextColor(int color) {
        FilterAdapter.setTextColor2(adapter, color);
    }

    /**
     * getView applies textSize in pixel units, so the value passed here is taken as pixels, not
     * sp, and, like the background, reaches newly inflated rows only.
     */
    public void setTextSize(int textSize) {
        FilterAdapter.setTextSize2(adapter, textSize);
    }

    /**
     * Keeps its own copy of the options, the selected position (-1 for none) and the styling
     * values that getView reads.
     */
    public static class FilterAdapter<T extends FilterOption> extends BaseAdapter {
        public Context context;
        public List<T> data;
        public int selectedIndex;
        public int backgroundColor;
        public int textSize;
        public int textColor;

        public FilterAdapter(Context context) {
            this.context = context;
            data = new ArrayList<>();
            selectedIndex = -1;
            backgroundColor = ContextCompat.getColor(context, R.color.white);
            // Converts 16sp to pixels for the current display density and truncates the result to
            // int; getView sets it in pixel units, so it is not scaled a second time.
            textSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
            textColor = ContextCompat.getColor(context, R.color.text_subtle);
        }

        public static void setBackgroundColor2(FilterAdapter adapter, int backgroundColor) {
            adapter.backgroundColor = backgroundColor;
        }

        public static void setTextColor2(FilterAdapter adapter, int textColor) {
            adapter.textColor = textColor;
        }

        public static void setTextSize2(FilterAdapter adapter, int textSize) {
            adapter.textSize = textSize;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        public List<T> getData() {
            return data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;
            // A new row is inflated, its child views are cached in a holder stored as the tag, and
            // size and background are set once; a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.text);
                holder.divider = view.findViewById(R.id.divider);
                holder.check = view.findViewById(R.id.check);
                holder.subText = (TextView) view.findViewById(R.id.sub_text);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                view.setBackgroundColor(backgroundColor);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }
            FilterOption filterOption = data.get(position);
            holder.textView.setText(filterOption.display);
            // Colour and check are reset on every bind, because a recycled row may have shown the
            // selected option before.
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
            holder.check.setVisibility(View.GONE);
            holder.divider.setVisibility(View.INVISIBLE);
            if (position == selectedIndex) {
                holder.textView.setTextColor(textColor);
                holder.check.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(filterOption.subTitle)) {
                holder.subText.setVisibility(View.GONE);
            } else {
                holder.subText.setVisibility(View.VISIBLE);
                holder.subText.setText(filterOption.subTitle);
            }

            // Hides the divider only under the last row: with 4 options, position 3 gets GONE and
            // positions 0 to 2 get VISIBLE, which overrides the INVISIBLE set above.
            holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

            return view;

        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter; selectedIndex is left unchanged.
         */
        public void setData(List<T> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void setSelectedByIndex(int index) {
            int count = getCount();

            // The range is checked against the current count, so an out-of-range index clears the
            // selection: with 3 options, index 3 or -2 gives -1, while index 2 stays 2.
            if (index < 0 || index >= count) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }

            notifyDataSetChanged();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so the same id can refer to a different option after
            // setData.
            return position;
        }
    }

    public static class ItemViewHolder {
        public TextView textView;
        public View divider;
        public View check;
        public TextView subText;

        public ItemViewHolder() {
        }
    }

    /**
     * Invoked from onItemClick with the tapped position and the adapter's item at that position,
     * before the popup is dismissed.
     */
    public interface OnDropdownItemSelectedListener<T> {
        void onDropdownItemSelected(int index, T option);
    }

    /**
     * display is the row title and subTitle is shown under it only when non-empty; type is not
     * read by this adapter.
     */
    public static class FilterOption {
        public String display;

        public String type;

        public String subTitle;
    }

    /**
     * A null list is treated as empty; the selection is cleared after the new data is set, so an
     * old index cannot point at a different option.
     */
    public void setDisplayOptions(List<T> displays) {
        List<T> newDisplays = displays;
        if (newDisplays == null) {
            newDisplays = new ArrayList<>(0);
        }
        adapter.setData(newDisplays);
        adapter.setSelectedByIndex(-1);
    }
}
