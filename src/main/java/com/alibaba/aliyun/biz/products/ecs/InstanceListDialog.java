/*
 * Shows a modal list of instance names with cancel and continue buttons. The modal cannot be
 * dismissed by back or by touching outside. Every constructor creates the adapter before
 * setupWindow inflates the layout and attaches it. setList then supplies the items list, which
 * both the adapter and the row-click handler read. Events reach the optional DialogListener: a row
 * tap reports its position and instance id. Each button first dismisses the dialog and then calls
 * cancel or finish.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;

import java.util.List;

public class InstanceListDialog extends Dialog {

    public ListView instanceListView;

    public TextView titleTextView;

    public TextView rightButton;
    public TextView leftButton;

    public InstanceListAdapter adapter;

    public List<InstanceItem> items;

    /**
     * click can fire any number of times while the dialog is open. finish follows the right button
     * and cancel follows the left, each after dismissal.
     */
    public interface DialogListener {
        void click(int position, String instanceId);

        void cancel();

        void finish();
    }

    /**
     * While this is null, row taps and button presses still dismiss the dialog as usual but notify
     * no one.
     */
    public DialogListener listener = null;

    public InstanceListDialog(Context context) {
        super(context);

        // The adapter must exist before setupWindow, because initViews attaches it to the list
        // view.
        adapter = new InstanceListAdapter(getContext());

        setupWindow();
    }

    public InstanceListDialog(Context context, int theme) {
        super(context, theme);

        adapter = new InstanceListAdapter(getContext());

        setupWindow();
    }

    public InstanceListDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        adapter = new InstanceListAdapter(getContext());

        setupWindow();
    }
    /**
     * Since the dialog cannot be canceled, only the two buttons close it. The no-title feature has
     * to be requested before initViews calls setContentView.
     */
    public final void setupWindow() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_instance_list, null);

        setContentView(view);
        titleTextView = (TextView) view.findViewById(R.id.title_textView);
        instanceListView = (ListView) view.findViewById(R.id.instance_listView);
        rightButton = (TextView) view.findViewById(R.id.btn_right);
        rightButton.setText("继续");
        leftButton = (TextView) view.findViewById(R.id.btn_left);
        leftButton.setText("取消");
        //listView
        instanceListView.setAdapter(adapter);
        instanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the same items list that getCount uses.
                    listener.click(position, items.get(position).instanceId);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // closed.
                dismiss();
                if (listener != null) {
                    listener.finish();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }

            }
        });
    }

    public class InstanceListAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public InstanceListAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the dialog can be shown before setList is called.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {

            // Row clicks read items directly, so getItem and getItemId are not needed there.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            InstanceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_instance, null);
                holder = new InstanceViewHolder();
                holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textView);
                convertView.setTag(holder);
            } else {
                holder = (InstanceViewHolder) convertView.getTag();
            }
            // Only the name is displayed, while the id is kept for the click callback.
            holder.nameTextView.setText(items.get(position).instanceName);

            return convertView;
        }
    }

    public static class InstanceViewHolder {
        public TextView nameTextView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The same list object is held rather than copied. Later changes to it show up at the next
     * refresh.
     */
    public void setList(List<InstanceItem> items) {
        this.items = items;
        if (instanceListView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * This overloads Dialog's title setter and writes into the layout's own title view, since the
     * window title is turned off.
     */
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Pairs the id reported to the listener with the name shown in the row.
     */
    public static class InstanceItem {
        public String instanceId;
        public String instanceName;

        public InstanceItem(String instanceId, String instanceName) {
            this.instanceId = instanceId;
            this.instanceName = instanceName;
        }
    }
}
