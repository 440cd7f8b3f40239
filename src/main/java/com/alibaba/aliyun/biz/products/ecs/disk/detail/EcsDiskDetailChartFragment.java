/*
 * Shows charts for one instance's disk in a list, one row for each of the read, write and
 * utilization metrics. onActivityCreated reads the ids from the arguments, initData builds the
 * entities over a range from local midnight to now, and initView hands them to a MonitorAdapter.
 * initView also wires a scroll listener that slides a date-range label in or out. setDuration uses
 * the views and list set up there, so it needs onActivityCreated to have run with non-null
 * arguments.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.detail;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EcsDiskDetailChartFragment extends AliyunBaseFragment {
    ListView mChartLV;
    TextView mDateCursorTV;
    private List<MonitorEntity> mMonitorEntityList;
    private MonitorAdapter mMonitorAdapter;
    private String mRegionId;
    private String mInstanceId;

    private long mStartTime;
    private long mStopTime;

    private String mPluginId;
    /**
     * Prints the month and day with two digits each, for both ends of the range in the date label.
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");

    /**
     * The first visible row from the previous scroll callback; onScroll compares against it to
     * tell scrolling down from scrolling up.
     */
    private int mPreviousVisibleItem = 0;

    private String mDiskId;

    public void setDuration(long startTime, long stopTime) {
        this.mStartTime = startTime;
        this.mStopTime = stopTime;
        mDateCursorTV.setText(String.format(getActivity().getResources().getString(R.string.date_cursor_format),
                mm_dd.format(mStartTime), mm_dd.format(mStopTime)));
        // Each entity gets the new range and loses its data, so it holds no samples from the old
        // range when the list is reset.
        for (MonitorEntity entity : mMonitorEntityList) {
            entity.monitorStartTime = mStartTime;
            entity.monitorStopTime = mStopTime;
            entity.data = null;
        }
        mMonitorAdapter.setList(mMonitorEntityList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChartLV = (ListView) mView.findViewById(R.id.chart_listView);
        mDateCursorTV = (TextView) mView.findViewById(R.id.dateCursor);
        Bundle args = getArguments();
        // With no arguments nothing is initialized, so the entity list and the adapter stay null.
        if (args != null) {
            mRegionId = args.getString("regionId_");
            mPluginId = args.getString("pluginId_");
            mInstanceId = args.getString("instanceId_");
            mDiskId = args.getString("diskId_");
            initData();
            initView();
        }
    }

    private void initView() {
        mDateCursorTV.setVisibility(View.GONE);
        mDateCursorTV.setText(String.format(getResources().getString(R.string.date_cursor_format),
                mm_dd.format(mStartTime), mm_dd.format(mStopTime)));
        mChartLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, going from row 0 to row 1 slides the label in with cursor_right,
                // and going back to row 0 slides it out with cursor_left. Equal positions change
                // nothing, and the visibility checks stop an animation from replaying.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    if (mDateCursorTV.getVisibility() == View.GONE) {
                        mDateCursorTV.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_right));
                        mDateCursorTV.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    if (mDateCursorTV.getVisibility() == View.VISIBLE) {
                        mDateCursorTV.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_left));
                        mDateCursorTV.setVisibility(View.GONE);
                    }
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
        mMonitorAdapter = new MonitorAdapter(getActivity());
        mChartLV.setAdapter(mMonitorAdapter);
        mMonitorAdapter.setList(mMonitorEntityList);
        mChartLV.setClickable(false);
    }

    private void initData() {
        // Zeroing the hour, minute, second and millisecond of the current local time gives
        // midnight today, so at 14:30 the range runs from 00:00 to 14:30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mStartTime = calendar.getTimeInMillis();
        mStopTime = System.currentTimeMillis();

        // The initializer blocks run here, so the fragment's current values are copied in. Inside
        // each MonitorEntity block, instanceId, pluginId, metric and the monitor times are the
        // entity's own fields, while the m-prefixed names belong to the fragment.
        mMonitorEntityList = new ArrayList<MonitorEntity>() {
            {
                add(new MonitorEntity() {
                    {
                        instanceId = mInstanceId;
                        pluginId = mPluginId;
                        metric = "vm.DiskIORead";
                        monitorStartTime = mStartTime;
                        monitorStopTime = mStopTime;
                    }
                });

                add(new MonitorEntity() {
                    {
                        instanceId = mInstanceId;
                        pluginId = mPluginId;
                        metric = "vm.DiskIOWrite";
                        monitorStartTime = mStartTime;
                        monitorStopTime = mStopTime;
                    }
                });

                add(new MonitorEntity() {
                    {
                        instanceId = mInstanceId;
                        pluginId = mPluginId;
                        metric = "vm.DiskUtilization";
                        monitorStartTime = mStartTime;
                        monitorStopTime = mStopTime;
                    }
                });
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_chart;
    }
}
