/*
 * Shows a multiple-choice list of either the 24 hours of a day or the 7 days of a week, pre-checks
 * the entries whose indices arrive in the launching intent, and hands the checked indices back to
 * the caller. launch puts the list type and the chosen indices into the intent and starts the
 * screen with request code 1001. onCreate reads them back, and initView builds the labels,
 * restores the checks and wires the complete and back buttons. List positions run one ahead of the
 * stored indices, so every read or write of a check adds or subtracts one.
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
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TimeSelectActivity extends AliyunListActivity<TimeListAdapter> {

    /**
     * Values of the LIST_TYPE extra; the chosen type is also returned as the result code of a
     * completed selection.
     */
    public static final int TYPE_TIME = 1;
    public static final int TYPE_WEEK = 2;

    public static final String LIST_TYPE = "lType";
    public static final String CONTENT_LIST_KEY = "contentListK";

    private TimeListAdapter adapter;
    KAliyunHeader2 commonHeader;
    TextView complete;

    private List<String> contentList = new ArrayList<String>(); // 显示列表
    private ArrayList<Integer> sourceList = new ArrayList<Integer>(); // 数据列表

    private int current_type;  //当前页面类型标识  1时间列表 2 星期列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPullContentListView.setPullToRefreshEnabled(false);

        // Multiple choice mode has to be set before initView restores the checks, because
        // setItemChecked keeps no checked state while the list is in the default no-choice mode.
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // May be null when the caller sent no list; later uses guard with
        // CollectionUtils.isNotEmpty, which treats null as empty.
        sourceList = getIntent().getIntegerArrayListExtra(CONTENT_LIST_KEY);
        // A missing type extra falls back to the hourly list.
        current_type = getIntent().getIntExtra(LIST_TYPE, TYPE_TIME);

        initView(current_type);
    }

    private void initView(int type) {
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        complete = (TextView) findViewById(R.id.complete);

        // Any type other than the two constants leaves the title unset and the list empty, but the
        // restore loop below still runs.
        switch (type) {
            case TYPE_TIME:
                commonHeader.setTitle("选择重复时间");
                // Hours 0 to 23 give labels 00:00 through 23:00, so each label's index equals its
                // hour.
                for (int nI = 0; nI < 24; nI++) {
                    contentList.add(renderTimeString(nI));
                }
                // adapter is assigned only in getAdapter, so this line relies on getAdapter having
                // run before onCreate reaches initView.
                adapter.setList(contentList);
                showCacheResult();
                break;
            case TYPE_WEEK:
                commonHeader.setTitle("选择重复日期");
                // Days 1 to 7 give labels 周一 to 周日, so index 0 is 周一 and index 6 is 周日.
                for (int nI = 1; nI < 8; nI++) {
                    contentList.add(renderWeekString(nI));
                }
                adapter.setList(contentList);
                showCacheResult();
                break;
        }

        // 处理已选择的项
        if (CollectionUtils.isNotEmpty(sourceList)) {
            // Each stored index is checked one position further down, for example index 3 checks
            // list position 4.
            for (int pos : sourceList) {
                //解决偏移一位
                mContentListView.setItemChecked(pos + 1, true);
            }
            adapter.notifyDataSetChanged();
        }


        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get select item index
                SparseBooleanArray checkedArray = mContentListView.getCheckedItemPositions();
                // Reuses the passed-in list when it has entries, otherwise starts a new one, since
                // the extra may have been null.
                if (CollectionUtils.isNotEmpty(sourceList)) {
                    sourceList.clear();
                } else {
                    sourceList = new ArrayList<Integer>();
                }

                // The sparse array can also hold positions that were checked and then unchecked,
                // with a false value, so only true entries are kept; position 4 is stored as index
                // 3 again.
                for (int nI = 0; nI < checkedArray.size(); nI++) {
                    if (checkedArray.valueAt(nI)) {
                        sourceList.add((checkedArray.keyAt(nI) - 1));
                    }
                }

                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(CONTENT_LIST_KEY, sourceList);
                // The result code is the list type, 1 or 2, rather than RESULT_OK, so the caller
                // can tell an hour selection from a weekday selection.
                setResult(current_type, intent);
                finish();
            }
        });

        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller receives RESULT_CANCELED and
                // gets no index list.
                finish();
            }
        });
    }

    public static void launch(Activity activity, int type, ArrayList<Integer> contentList) {
        Intent intent = new Intent(activity, TimeSelectActivity.class);

        intent.putExtra(LIST_TYPE, type);
        intent.putIntegerArrayListExtra(CONTENT_LIST_KEY, contentList);

        // The selection comes back to the caller's onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void getRefreshResultList() {

    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {

        // Redraws the rows so their appearance follows the check state that the list view toggled
        // on the click.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_selected;
    }

    @Override
    public void setTitle() {
    }

    public static String renderTimeString(int pTime) {
        StringBuilder tmpStringBuilder = new StringBuilder();
        tmpStringBuilder.append(":00");

        // Hours 0 to 9 get a leading zero, so 5 becomes 05:00; 13 becomes 13:00, and a negative
        // value keeps its sign with no padding.
        if (pTime < 10 && pTime >= 0) {
            tmpStringBuilder.insert(0, "0");
            tmpStringBuilder.insert(1, pTime);
        } else {
            tmpStringBuilder.insert(0, pTime);
        }

        return tmpStringBuilder.toString();
    }


    public static String renderWeekString(int pWeek) {
        StringBuffer sb = new StringBuffer();
        sb.append("周");
        // Numbers outside 1 to 7 return just 周.
        switch (pWeek) {
            case 1:
                sb.append("一");
                break;
            case 2:
                sb.append("二");
                break;
            case 3:
                sb.append("三");
                break;
            case 4:
                sb.append("四");
                break;
            case 5:
                sb.append("五");
                break;
            case 6:
                sb.append("六");
                break;
            case 7:
                sb.append("日");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    @Override
    public TimeListAdapter getAdapter() {
        // Created once and bound to the list view; initView works on this same instance through
        // the adapter field.
        if (adapter == null) {
            adapter = new TimeListAdapter(this);
            adapter.setListView(mContentListView);
        }

        return adapter;
    }
}
