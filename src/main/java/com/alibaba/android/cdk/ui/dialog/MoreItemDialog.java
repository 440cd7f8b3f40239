/*
 * Shows a themed dialog with a title and a list of named menu items, and refuses to appear while
 * the item list is empty. The layout is inflated and its views looked up in onCreate, so the title
 * stored by the constructor is applied then, and the adapter exists only after the first show. The
 * adapter reads the shared items list directly, so show(List) replaces the list's contents in
 * place and then notifies the adapter.
 */
package com.alibaba.android.cdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.cdk.ui.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MoreItemDialog extends Dialog {

    /**
     * Never null; both show overloads check its size before showing.
     */
    private List<MenuItem> items = new ArrayList<>();

    private ListView itemListView;
    private View backgroundView;
    View bottomLayout;
    private ItemAdapter adapter;
    private TextView titleView;
    private String title;

    OnItemClick itemClickListener;

    /**
     * Set by both public constructors and used by the adapter to inflate rows.
     */
    private Context context;

    private MoreItemDialog(Context context, int theme) {
        super(context, theme);

    }

    public MoreItemDialog(Context context, List<MenuItem> data,
                          OnItemClick listener) {
        this(context, ResourceIds.Style.share_box);
        this.context = context;
        // Copies the entries, so later changes to data do not reach the dialog.
        items.addAll(data);
        this.itemClickListener = listener;

    }

    public MoreItemDialog(Context context, OnItemClick listener, String title) {
        this(context, ResourceIds.Style.share_box);
        this.context = context;
        this.itemClickListener = listener;
        // This constructor leaves items empty, so show() does nothing until show(List) supplies
        // entries.
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.view_share);
        findViews();
    }

    public void show(List<MenuItem> data) {
        // Null or empty data is ignored, and the current items and visibility stay as they are.
        if (data != null && data.size() > 0) {
            items.clear();
            items.addAll(data);
            // Null before the first show, since findViews creates the adapter in onCreate.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            super.show();
        }
    }

    @Override
    public void show() {
        if (items != null && items.size() > 0) {
            super.show();
        }
    }

    private void findViews() {
        bottomLayout = findViewById(ResourceIds.Id.pop_bottom_layout);

        backgroundView = findViewById(ResourceIds.Id.popup_bg);
        itemListView = (ListView) findViewById(ResourceIds.Id.more_item_listview);
        // The title is looked up inside the bottom layout; the data constructor leaves title null,
        // so the view shows no text.
        titleView = (TextView) bottomLayout.findViewById(ResourceIds.Id.tv_title);
        titleView.setText(title);

        adapter = new ItemAdapter();
        itemListView.setAdapter(adapter);

        backgroundView.setOnTouchListener(new BackgroundTouchListener(this));
        findViewById(ResourceIds.Id.btn_share_cancel).setOnClickListener(new CancelClickListener(this));

    }

    /** A listener may take the tapped item's name alone ({@code onItemClick(String)}), as the older web screen's does. */
    public interface OnItemClick {
        /**
         * Forwards to the name overload, so a listener may implement either one; with neither
         * overridden, a tap does nothing.
         */
        public default void onItemClick(MenuItem item) {
            onItemClick(item.name);
        }

        public default void onItemClick(String action) {
        }

        public default void onItemCancel() {
        }
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;

            // A recycled row keeps its TextView in the tag, which skips the lookup.
            if (convertView == null) {
                convertView = View.inflate(context,
                        ResourceIds.Layout.more_item, null);

                textView = (TextView) convertView
                        .findViewById(ResourceIds.Id.more_item_textview);
                convertView.setTag(textView);

            } else {

                textView = (TextView) convertView.getTag();

            }

            final MenuItem item = items.get(position);
            textView.setText(item.name);

            // A new listener is set on every bind because a recycled row may now show a different
            // item.
            textView.setOnClickListener(new ItemClickListener(this, item));
            return convertView;
        }

    }

    /**
     * The dialog's own code never reads index; it is kept for the caller.
     */
    public static class MenuItem {
        public String name;
        public int index;

        public MenuItem(int index, String name) {
            this.index = index;
            this.name = name;
        }

    }

}
