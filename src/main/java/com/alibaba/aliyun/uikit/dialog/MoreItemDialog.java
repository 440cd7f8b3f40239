/*
 * Shows a bottom pop-up list of named items. Tapping an item dismisses the dialog and passes that
 * item to the OnItemClick listener. The separate cancel button, or a tap above the pop-up, calls
 * onItemCancel and dismisses. Views are bound in onCreate, which runs on the first show, so the
 * adapter does not exist before then. The adapter reads the shared items list directly, and
 * show(List) replaces its contents and refreshes the adapter.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 显示更多相关的Item的Dialog
 * 取消按钮单独提供，不要把取消item加入列表
 *
 */
public class MoreItemDialog extends Dialog {
    /**
     * Backing list for the adapter. show(List) refills it in place rather than reassigning it, so
     * the adapter keeps seeing the same list.
     */
    public List<MoreItem> items = new ArrayList<MoreItem>();
    public OnItemClick itemClickListener;
    public Context itemContext;
    public View popupLayout;
    public View popupBackground;
    public ListView listView;
    public ItemAdapter adapter;
    public String title;
    public TextView titleView;

    /**
     * Copies data into items, so data must not be null. The title stays null.
     */
    public MoreItemDialog(Context context, List<MoreItem> data,
            OnItemClick listener) {
        this(context, R.style.share_box);
        itemContext = context;
        items.addAll(data);
        this.itemClickListener = listener;
    }

    /**
     * Starts with no items, so show() does nothing until show(List) supplies them.
     */
    public MoreItemDialog(Context context, OnItemClick listener,String title) {
        this(context, R.style.share_box);
        itemContext = context;
        this.itemClickListener = listener;
        this.title = title;
    }

    public MoreItemDialog(Context context, int theme) {
        super(context, theme);

    }

    public final void initViews() {
        popupLayout = findViewById(R.id.pop_bottom_layout);
        popupBackground = findViewById(R.id.popup_bg);
        listView = (ListView) findViewById(R.id.more_item_listview);
        // The title is set once here from the field, so assigning title after the first show does
        // not update the view.
        titleView = popupLayout.findViewById(R.id.tv_title);
        titleView.setText(title);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);

        popupBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y is in the background view's coordinates and is compared with the
                // pop-up's top edge. For example, with a top of 600 px, a release at y 420 cancels
                // while one at y 700 does not. Every touch is consumed.
                int topMarge = popupLayout.getTop();
                int y = (int) event.getY();
                // 点击弹出区域上方时取消
                if (event.getAction() == MotionEvent.ACTION_UP && y < topMarge) {
                    if (itemClickListener != null)
                        itemClickListener.onItemCancel();
                    dismiss();
                }
                return true;
            }
        });
        // 点击取消按钮关闭窗口
        findViewById(R.id.btn_share_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemCancel();
                        dismiss();
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share);
        initViews();
    }

    @Override
    public void show() {
        // Refuses to show with an empty list.
        if (items != null && items.size() > 0) {
            super.show();
        }
    }

    public void show(List<MoreItem> data) {

        // Null or empty data is ignored, and the previous items stay. The adapter is still null
        // before the first show, because onCreate creates it then.
        if (data == null || data.size() <= 0) {
            return;
        }
        items.clear();
        items.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.show();
    }

    public class ItemAdapter extends BaseAdapter {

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
            // A recycled row's tag holds its TextView, so findViewById runs only once per inflated
            // row.
            TextView viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(itemContext, R.layout.more_item,
                        null);
                viewHolder = (TextView) convertView
                        .findViewById(R.id.more_item_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TextView) convertView.getTag();
            }
            final MoreItem item = items.get(position);
            viewHolder.setText(item.name);
            // The listener is replaced on every bind, so a recycled row reports the item now at
            // its position. dismiss runs before the callback.
            viewHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }

            });

            return convertView;
        }

    }

    public static interface OnItemClick {
        void onItemClick(MoreItem item);

        void onItemCancel();
    }

    public static class MoreItem {
        public int index;
        public String name;

        public MoreItem(final int index, final String name) {
            this.index = index;
            this.name = name;
        }
    }
}
