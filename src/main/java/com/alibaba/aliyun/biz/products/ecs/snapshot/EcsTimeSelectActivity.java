/*
 * Lets the user pick several entries from a fixed list and returns the chosen item indexes to the
 * caller. The list holds either the 24 hours of a day or the 7 days of a week. launch passes the
 * list type and any earlier picks; onCreate reads them, fills the list through initContent and
 * restores the check marks. The complete button turns the checked positions back into indexes and
 * finishes with the list type as the result code. ListView positions sit one above item indexes,
 * so every conversion between them adds or subtracts one.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 自动快照策略中的每天时间选择和每周重复时间选择页
 */
public class EcsTimeSelectActivity extends AliyunListActivity<TimeListAdapter> {
    public KAliyunHeader2 header;
    public TextView completeButton;

    public TimeListAdapter adapter;
    /**
     * Zero-based item indexes; onCreate replaces this list with the one from the intent, which may
     * be null.
     */
    public ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

    /**
     * Holds either TYPE_TIME or TYPE_WEEK, and is also sent back as the result code.
     */
    public int listType;    //表示打开的窗口用于哪一方面的事情
    public List<String> items = new ArrayList<String>();
    public static final int TYPE_TIME = 1;    //表示每日时间段选择列表
    public static final int TYPE_WEEK = 2;    //表示每周重复时间的选择列表

    public final static String CONTENT_LIST_KEY = "contentListK";     //发送时候用的key
    public final static String LIST_TYPE = "lType";                    //发送时候用的key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is fixed, so pull-to-refresh is turned off and the refresh and load-more hooks
        // below stay empty.
        this.mPullContentListView.setPullToRefreshEnabled(false);
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  //此处设置ListView可以多种选择

        Intent intent = getIntent();
        selectedIndexes = intent.getIntegerArrayListExtra(CONTENT_LIST_KEY);
        // Defaults to the hour list when no type is passed.
        listType = intent.getIntExtra(LIST_TYPE, TYPE_TIME);
        // 显示数据
        initContent(listType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_selected;
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void getRefreshResultList() {

    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {
        // Only redraws the rows; in multiple-choice mode the ListView has already toggled the
        // checked state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public TimeListAdapter getAdapter() {
        // Created once and tied to the list view so that rows can read their checked state.
        if (adapter == null) {
            adapter = new TimeListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    private void initContent(int type) {

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        completeButton = (TextView) findViewById(R.id.complete);

        // adapter is used here without a null check, so getAdapter must already have run. Any type
        // other than the two cases adds no items and leaves the list empty.
        switch (type) {
            case TYPE_TIME: {

                header.setTitle(getString(R.string.ecs_select_repeat_time));
                // Builds one label per hour, from 00:00 through 23:00.
                for (int i = 0; i < 24; i++) {
                    items.add(renderTimeString(i));
                }
                adapter.setList(items);
                showCacheResult();
                break;
            }
            case TYPE_WEEK: {
                header.setTitle(getString(R.string.ecs_select_repeat_time));
                // Days are numbered 1 to 7 for renderWeekString, while the stored indexes start at
                // 0.
                for (int i = 1; i < 8; i++) {
                    items.add(EcsTimeSelectActivity.renderWeekString(i));
                }
                adapter.setList(items);
                showCacheResult();
                break;
            }
        }
        //如果选中有结果,就需要在adapter里面改,改变选中条目的选中状态
        if (CollectionUtils.isNotEmpty(selectedIndexes)) {
            for (int index : selectedIndexes) {
                // Item index 0 is list position 1; this +1 must stay paired with the -1 applied
                // when saving.
                mContentListView.setItemChecked(index + 1, true);
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * 完成按钮的点击事件监听
         */
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The array can also hold unchecked positions with a false value, which is why
                // each entry's valueAt is tested.
                SparseBooleanArray cb = mContentListView.getCheckedItemPositions();        //取出里面选择了的项
                // Reuses the incoming list when it has entries and otherwise starts a new one;
                // either way the result holds only the current picks.
                if (CollectionUtils.isNotEmpty(selectedIndexes)) {
                    selectedIndexes.clear();
                } else {
                    selectedIndexes = new ArrayList<Integer>();
                }
                for (int i = 0; i < cb.size(); i++) {
                    if (cb.valueAt(i)) {
                        // Converts a position back to an item index. For example, position 3
                        // becomes index 2, which is the 02:00 hour or the third day.
                        selectedIndexes.add(cb.keyAt(i) - 1);
                    }
                }

                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(CONTENT_LIST_KEY, selectedIndexes);
                // The result code is the list type rather than RESULT_OK, so the caller tells hour
                // picks from week picks by it.
                EcsTimeSelectActivity.this.setResult(listType, intent);
                EcsTimeSelectActivity.this.finish();
            }
        });

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes without setting a result, so the caller gets RESULT_CANCELED and
                // no picks.
                EcsTimeSelectActivity.this.finish();
            }
        });

    }

    public EcsTimeSelectActivity() {
        super();
    }

    public static void launch(Activity activity, int type, ArrayList<Integer> props) {
        Intent intent = new Intent(activity, EcsTimeSelectActivity.class);
        intent.putExtra(LIST_TYPE, type);
        intent.putIntegerArrayListExtra(CONTENT_LIST_KEY, props);
        // Request code 1001 is the value the caller receives in onActivityResult.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 将列表项里面的小时数渲染成 00: 或 01: 02:这种格式
     * 09，或者10，也不能转为 9:和10:
     */
    public static String renderTimeString(int index) {
        // Starts from the ":00" suffix and inserts the hour in front of it. Index 7 becomes "0:00"
        // and then "07:00"; index 15 becomes "15:00".
        StringBuilder sb = new StringBuilder(":00");
        if (index < 10 && index >= 0) {
            sb.insert(0, "0");
            sb.insert(1, index);
        } else {
            sb.insert(0, index);
        }
        return sb.toString();
    }

    /**
     * @param num
     *         是1,2,3,4,5,6,7,表示每周的几个时间
     * @return 如星期一，星期二等结果
     */
    public static String renderWeekString(int num) {
        // The label is the week prefix string followed by the numeral string for num; a value
        // outside 1 to 7 returns the prefix alone.
        StringBuffer sb = new StringBuffer(AppContext.getInstance().getString(R.string.week));
        switch (num) {
            case 1: {
                sb.append(AppContext.getInstance().getString(R.string.one));
                break;
            }
            case 2: {
                sb.append(AppContext.getInstance().getString(R.string.two));
                break;
            }
            case 3: {
                sb.append(AppContext.getInstance().getString(R.string.three));
                break;
            }
            case 4: {
                sb.append(AppContext.getInstance().getString(R.string.four));
                break;
            }
            case 5: {
                sb.append(AppContext.getInstance().getString(R.string.five));
                break;
            }
            case 6: {
                sb.append(AppContext.getInstance().getString(R.string.six));
                break;
            }
            case 7: {
                sb.append(AppContext.getInstance().getString(R.string.seven));
                break;
            }
        }
        return sb.toString();
    }
}
