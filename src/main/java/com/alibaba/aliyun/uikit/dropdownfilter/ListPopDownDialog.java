/*
 * Shows a single-choice list under a one-pixel divider line. Tapping a row marks it selected in
 * the adapter, which draws a check and a highlight colour on it, reports the position and option
 * to the listener, and then closes the dialog through UiKitUtils.dismissDialogSafe. Loading new
 * options clears the selection, and setSelectedOption lets a caller preselect a row by index.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPopDownDialog<T extends ListPopDownDialog.FilterOption> extends PopDownDialog implements AdapterView.OnItemClickListener {

    public ListView listView;

    public FilterAdapter<T> adapter;

    public OnDropdownItemSelectedListener<T> listener;

    public ListPopDownDialog(Context context) {
        super(context);

        initView(context);
    }

    /**
     * The adapter's selection is updated before the listener is called, and the dialog closes even
     * when no listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectedOption(position);

        if (this.listener != null) {
            listener.onDropdownItemSelected(position, adapter.getItem(position));
        }

        UiKitUtils.dismissDialogSafe(this);
    }

    /**
     * Builds the content in code: a vertical container holding a full-width divider 1px tall and
     * then the list, which uses a transparent selector, no item dividers and this dialog as its
     * click handler.
     */
    private void initView(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        this.adapter = new FilterAdapter<T>(context);
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // itemview最上面加一层分割线，在视觉上来说，列表最顶部作为线
        View dividerView = new View(context);
        dividerView.setBackgroundResource(R.color.border_bold);

        container.addView(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        container.addView(listView);

        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FilterAdapter<T> adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(this.adapter);
    }

    public void setBackgroundColor(int color) {
        FilterAdapter.applyBackgroundColor(adapter, color);
    }

    public void setDisplayOptions(T[] options) {
        setDisplayOptions(Arrays.asList(options));
    }

    /**
     * Null becomes an empty list. The selection is cleared after the data is replaced, so an index
     * from the old list never carries over.
     */
    public void setDisplayOptions(List<T> options) {
        if (options == null) {
            options = new ArrayList<T>(0);
        }

        this.adapter.setData(options);
        this.adapter.setSelectedByIndex(-1);
    }

    public void setOnDropdownItemSelectedListener(OnDropdownItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Any index outside 0 to count - 1, including -1, clears the selection.
     */
    public void setSelectedOption(int index) {
        adapter.setSelectedByIndex(index);
    }

    public void setTextColor(int color) {
        FilterAdapter.applyTextColor(adapter, color);
    }

    /**
     * Pixels, not sp; like the other style setters, it reaches only rows inflated afterwards.
     */
    public void setTextSize(int size) {
        FilterAdapter.applyTextSize(adapter, size);
    }

    public interface OnDropdownItemSelectedListener<T> {
        void onDropdownItemSelected(int index, T option);
    }

    /**
     * Tracks one selected index, -1 for none, plus style values; textSize defaults to 16sp
     * converted to pixels.
     */
    public static class FilterAdapter<T extends FilterOption> extends BaseAdapter {
        public Context context;
        public List<T> items;
        public int selectedIndex;
        public int backgroundColor;
        public int textSize;
        public int textColor;

        public FilterAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<T>();
            this.selectedIndex = -1;
            this.backgroundColor = ContextCompat.getColor(context, R.color.bg);
            this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.getResources().getDisplayMetrics());
            this.textColor = ContextCompat.getColor(context, R.color.text);
        }

        public static void applyBackgroundColor(FilterAdapter adapter, int color) {
            adapter.backgroundColor = color;
        }

        public static void applyTextColor(FilterAdapter adapter, int color) {
            adapter.textColor = color;
        }

        public static void applyTextSize(FilterAdapter adapter, int size) {
            adapter.textSize = size;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public List<T> getData() {
            return this.items;
        }


        @Override
        public T getItem(int position) {
            return items.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Background and text size are set only when a row is inflated. Text colour, check mark,
         * subtitle and divider are set on every bind, since a recycled row may carry another row's
         * state. The selected row uses text_primary in place of textColor.
         */
        @Override
        public View getView(int location, View convertView, ViewGroup parent) {
            View view = null;
            ListItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ListItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.text);
                holder.dividerView = view.findViewById(R.id.divider);
                holder.checkView = view.findViewById(R.id.check);
                holder.subTextView = (TextView) view.findViewById(R.id.sub_text);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                view.setBackgroundColor(backgroundColor);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListItemViewHolder) view.getTag();
            }

            T option = items.get(location);
            holder.textView.setText(option.display);
            if (selectedIndex == location) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.textView.setTextColor(textColor);
            }

            // An empty or null subtitle hides the second line entirely.
            if (TextUtils.isEmpty(option.subTitle)) {
                holder.subTextView.setVisibility(View.GONE);
            } else {
                holder.subTextView.setVisibility(View.VISIBLE);
                holder.subTextView.setText(option.subTitle);
            }

            // 列表最后一条不显示分割线
            holder.dividerView.setVisibility(location == getCount() - 1 ? View.GONE : View.VISIBLE);
            return view;
        }

        public void setData(List<T> data) {
            this.items.clear();
            this.items.addAll(data);

            notifyDataSetChanged();
        }

        /**
         * Checks the index against the current count, e.g. with 3 rows an index of 3 or -2 becomes
         * -1 while 2 is kept, then redraws.
         */
        public void setSelectedByIndex(int index) {
            int itemCounts = getCount();
            if (index < 0 || index >= itemCounts) {
                this.selectedIndex = -1;
            } else {
                this.selectedIndex = index;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Views of one row, kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ListItemViewHolder {
        public TextView textView;
        public View dividerView;
        public View checkView;
        public TextView subTextView;
    }

    public static class FilterOption {
        public String display;
        public String subTitle;
        public String type;
    }
}
