/*
 * Lets the user pick one string from a list passed in the launching intent and returns the picked
 * index and value. All three launch methods put the same "title", "index" and "listdata" extras,
 * and onCreate reads them back, fills SimpleListAdapter and marks the starting row. A tap selects
 * that row, sets RESULT_OK with "index" and "value", and finishes; the header back button sets
 * RESULT_CANCELED.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * message: 简单的选择列表 页面
 */
public class SimpleSelectListActivity extends AliyunBaseActivity implements AdapterView.OnItemClickListener {

    public String title;
    public String[] options;
    public int selectedIndex;
    public SimpleListAdapter adapter;
    public ListView listView;

    /**
     * Uses startActivity, so no result reaches the caller; a launchForResult variant is needed to
     * read the choice.
     */
    public static void launch(Context context, String[] optionArray, String titlestr, int selPosition) {
        Bundle args = new Bundle();
        args.putString("title", titlestr);
        args.putInt("index", selPosition);
        args.putStringArray("listdata", optionArray);
        Intent intent = new Intent(context, SimpleSelectListActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity context, String[] optionArray, String titlestr, int selPosition, int requestCode) {
        Bundle args = new Bundle();
        args.putString("title", titlestr);
        args.putInt("index", selPosition);
        args.putStringArray("listdata", optionArray);
        Intent intent = new Intent(context, SimpleSelectListActivity.class);
        intent.putExtras(args);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts from the fragment, so the result comes back to that fragment's onActivityResult.
     */
    public static void launchForResult(Fragment fragment, String[] optionArray, String titlestr, int selPosition, int requestCode) {
        Bundle args = new Bundle();
        args.putString("title", titlestr);
        args.putInt("index", selPosition);
        args.putStringArray("listdata", optionArray);
        Intent intent = new Intent(fragment.getContext(), SimpleSelectListActivity.class);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the adapter's selection, which setSelectedPosition has already clamped into range, and
     * returns the option text together with its index.
     */
    public final void returnSelection() {
        Intent data = new Intent();
        data.putExtra("index", adapter.getSelectedPosition());
        data.putExtra("value", adapter.getItem(adapter.getSelectedPosition()));
        setResult(RESULT_OK, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_select_list);

        Bundle bundle = getIntent().getExtras();
        // With no extras, options stays null, so the list below is never set up and selectedIndex
        // stays 0.
        if (bundle != null) {
            selectedIndex = bundle.getInt("index");
            options = bundle.getStringArray("listdata");
            title = bundle.getString("title");
        }
        KAliyunHeader2 header = findViewById(R.id.common_header);
        header.setTitle(title);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // replaceItems must run before setSelectedPosition because the clamp checks against
        // getCount; in the reverse order every index would fall back to 0.
        if (null != options) {
            adapter = new SimpleListAdapter(this);
            adapter.replaceItems(Arrays.asList(options));
            adapter.setSelectedPosition(selectedIndex);
            listView = findViewById(R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly to adapter indexes because the list has no header rows.
        adapter.setSelectedPosition(position);
        returnSelection();
        finish();
    }

    /**
     * Holds the options and a single selected position, and draws the selected row with a check
     * icon and a stronger text color.
     */
    public static class SimpleListAdapter extends BaseAdapter {

        public Context context;
        public List<String> items;
        /**
         * Starts at 0, and once items exist it stays within 0 to count-1 because
         * setSelectedPosition clamps it.
         */
        public int selectedPosition;

        public SimpleListAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
            selectedPosition = 0;
        }

        public List<String> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * The new entries are copied into the adapter's own list, so later changes to newlist do
         * not reach it.
         */
        public void replaceItems(List<String> newlist) {
            items.clear();
            items.addAll(newlist);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            int count = getCount();
            // Out-of-range values fall back to the first row: with three options, 5 or -1 both
            // become 0, while 2 stays 2.
            if (position < 0 || position >= count) {
                selectedPosition = 0;
            } else {
                selectedPosition = position;
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;
            View rootView;
            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // reads the holder back instead of looking up its views again.
            if (convertview == null) {
                viewHolder = new ViewHolder();
                rootView = LayoutInflater.from(context).inflate(R.layout.simple_select_list_item, parent, false);
                viewHolder.textView = (TextView) rootView.findViewById(R.id.text_tv);
                viewHolder.checkIcon = rootView.findViewById(R.id.check_iv);
                rootView.setTag(viewHolder);
            } else {
                rootView = convertview;
                viewHolder = (ViewHolder) rootView.getTag();
            }
            String option = items.get(position);
            viewHolder.textView.setText(option);
            // Both branches set visibility and color because a recycled row may still carry the
            // previous row's state.
            if (selectedPosition == position) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
            }

            return rootView;
        }

        public static class ViewHolder {
            public TextView textView;
            public View checkIcon;
        }
    }
}
