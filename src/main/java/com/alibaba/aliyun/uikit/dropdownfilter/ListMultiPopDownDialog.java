/*
 * Shows a list of options, each row with a title and a display text, plus reset and confirm
 * buttons; the dialog keeps no selection state of its own. Row taps go to
 * OnActionListener.onItemSelected with the tapped option, reset calls onReset, and confirm hands
 * back the adapter's current list. The styling setters only change adapter fields that getView
 * applies when it inflates a new row.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可以选多个的下拉筛选框
 */
public class ListMultiPopDownDialog<T extends ListMultiPopDownDialog.FilterOption> extends PopDownDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    public ListviewForScrollview listView;

    public TextView resetView;

    public TextView confirmView;

    /**
     * Created in initView and replaceable through setAdapter; getData, onItemClick and the styling
     * setters all use whichever adapter is current.
     */
    public ListMultiPopDownDialog.FilterAdapter<T> adapter;

    public OnActionListener<T> listener;

    public ListMultiPopDownDialog(Context context) {
        super(context);

        initView(context);
    }


    /**
     * Does nothing until a listener is set. Any click that is not on the reset view counts as
     * confirm, and onConfirm receives the adapter's own item list rather than a copy.
     */
    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }

        if (v.getId() == resetView.getId()) {
            this.listener.onReset();
        } else {
            //confirm
            this.listener.onConfirm(adapter.getData());
        }
    }

    /**
     * Reports the tapped position and its option; the dialog stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    /**
     * Inflates dropdown_settings_layout, attaches a new FilterAdapter to the list with a
     * transparent selector and no dividers, and sends row and button clicks to this dialog.
     */
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dropdown_settings_layout, null);

        listView = (ListviewForScrollview) contentView.findViewById(R.id.list_content);
        this.adapter = new ListMultiPopDownDialog.FilterAdapter<T>(context);

        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        resetView = (TextView) contentView.findViewById(R.id.reset_tv);
        resetView.setOnClickListener(this);

        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);

        setContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListMultiPopDownDialog.FilterAdapter<T> adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Reaches only rows inflated after the call; recycled rows keep their earlier colour, and no
     * redraw is requested.
     */
    public void setBackgroundColor(int color) {
        FilterAdapter.applyBackgroundColor(adapter, color);
    }

    public void setDisplayOptions(T[] options) {
        setDisplayOptions(Arrays.asList(options));
    }

    /**
     * A null list leaves the list with no rows.
     */
    public void setDisplayOptions(List<T> options) {
        if (options == null) {
            options = new ArrayList<T>(0);
        }

        this.adapter.setData(options);
    }

    public void setOnDropdownItemSelectedListener(OnActionListener<T> listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        FilterAdapter.applyTextColor(adapter, color);
    }

    /**
     * size is in pixels, since getView applies it with COMPLEX_UNIT_PX.
     */
    public void setTextSize(int size) {
        FilterAdapter.applyTextSize(adapter, size);
    }

    public interface OnActionListener<T> {
        void onReset();

        void onConfirm(List<T> currentOptions);

        void onItemSelected(int currentIndex, T option);
    }

    /**
     * Holds the rows and the style values; textSize defaults to 14sp converted to pixels with the
     * context's display metrics.
     */
    public static class FilterAdapter<T extends FilterOption> extends BaseAdapter {
        public Context context;
        public int backgroundColor;
        public int textSize;
        public int textColor;
        public List<T> items;

        public FilterAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<T>();
            this.backgroundColor = ContextCompat.getColor(context, R.color.white);
            this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics());
            this.textColor = ContextCompat.getColor(context, R.color.text_subtlest);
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
         * Text size, text colour and background are applied only when a row is inflated; recycled
         * rows take their holder from the tag and get new text only. An empty or null display
         * falls back to defaultDisplay.
         */
        @Override
        public View getView(int location, View convertView, ViewGroup parent) {
            View view = null;
            ListMultiPopDownDialog.MultiItemViewHolder holder = null;
            if (convertView == null) {
                holder = new MultiItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.dropdown_list_item_2, parent, false);
                holder.displayView = (TextView) view.findViewById(R.id.display_tv);
                holder.titleView = (TextView) view.findViewById(R.id.title_tv);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.titleView.setTextColor(textColor);
                view.setBackgroundColor(backgroundColor);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListMultiPopDownDialog.MultiItemViewHolder) view.getTag();
            }

            T option = items.get(location);
            if (TextUtils.isEmpty(option.display)) {
                holder.displayView.setText(option.defaultDisplay);
            } else {
                holder.displayView.setText(option.display);
            }

            holder.titleView.setText(option.title);
            return view;
        }

        /**
         * Copies data before clearing items, so passing getData() back in keeps the rows instead
         * of emptying them.
         */
        public void setData(List<T> data) {
            List<T> copy = new ArrayList<T>(data);
            this.items.clear();
            this.items.addAll(copy);

            notifyDataSetChanged();
        }
    }

    public static class MultiItemViewHolder {
        public TextView displayView;
        public TextView titleView;
    }

    public static class FilterOption {
        public String title;
        public String display;
        public String defaultDisplay;
        public Object data;
    }
}
