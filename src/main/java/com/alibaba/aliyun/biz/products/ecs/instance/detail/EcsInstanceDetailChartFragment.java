/*
 * Shows a list of seven monitor entities for one ECS instance over a time window, with a
 * date-range label above the list. onActivityCreated reads the plugin and instance ids from the
 * arguments, sets the window from today's local midnight to now, then builds the entity list and
 * binds it to a MonitorAdapter. If there are no arguments, nothing past the view lookup is built.
 * setDuration later moves every entity to a new window and rebinds the list. A scroll listener
 * slides the label in on downward scrolls and out on upward ones.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.detail;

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
import java.util.Date;
import java.util.List;

public class EcsInstanceDetailChartFragment extends AliyunBaseFragment {

    String currentInstanceId;
    String currentPluginId;

    TextView dateCursor;
    ListView detailListContent;

    long startTime;
    long stopTime;

    /**
     * First visible row seen on the previous scroll callback; comparing it with the new one gives
     * the scroll direction.
     */
    int mPreviousVisibleItem = 0;

    /**
     * Formats each end of the window as month-day for the label, e.g. "03-07".
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");

    private List<MonitorEntity> monitorEntityList;

    private MonitorAdapter detailMonitorAdapter;

    /**
     * Needs onActivityCreated to have run with arguments, because monitorEntityList and
     * detailMonitorAdapter are only set there; otherwise the loop throws NullPointerException. The
     * startTime and stopTime fields are not changed here; only the entities carry the new window.
     */
    public void setDuration(long startTime, long stopTime){
        this.dateCursor.setText(
                String.format(this.getActivity().getResources().getString(R.string.date_cursor_format),
                        mm_dd.format(new Date(startTime)),
                        mm_dd.format(new Date(stopTime))));

        for (MonitorEntity monitorEntity : this.monitorEntityList) {
            monitorEntity.monitorStartTime = startTime;
            monitorEntity.monitorStopTime = stopTime;
            // Clears previously loaded data so nothing from the old window stays attached to the
            // entity.
            monitorEntity.data = null;
        }
        // The same list instance is passed again so the adapter redraws its rows with the new
        // window.
        this.detailMonitorAdapter.setList(monitorEntityList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecs_disk_detail_chart;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.dateCursor = (TextView) this.mView.findViewById(R.id.dateCursor);
        this.detailListContent = (ListView) this.mView.findViewById(R.id.chart_listView);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.currentPluginId = bundle.getString("pluginId_");
            this.currentInstanceId = bundle.getString("instanceId_");

            // Truncates to local midnight. At 14:35, start becomes 00:00:00.000 of that day and
            // stop is the current instant, so the window covers today so far.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            this.startTime = calendar.getTimeInMillis();

            this.stopTime = System.currentTimeMillis();

            // initData has to run before initView, because initView hands monitorEntityList to the
            // adapter.
            this.initData();


            this.initView();
        }

    }



    private void initData(){
        // Anonymous ArrayList subclass filled in its initializer. The add order is the row order
        // in the list, and each entity gets a reference to this fragment.
        this.monitorEntityList = new ArrayList<MonitorEntity>() {
            {
                add(new CpuUsageEntity(EcsInstanceDetailChartFragment.this));
                add(new MemoryUsageEntity(EcsInstanceDetailChartFragment.this));
                add(new IntranetTrafficEntity(EcsInstanceDetailChartFragment.this));
                add(new InternetInTrafficEntity(EcsInstanceDetailChartFragment.this));
                add(new InternetOutTrafficEntity(EcsInstanceDetailChartFragment.this));
                add(new DiskReadEntity(EcsInstanceDetailChartFragment.this));
                add(new DiskWriteEntity(EcsInstanceDetailChartFragment.this));
            }
        };
    }

    private void initView(){
        this.detailMonitorAdapter = new MonitorAdapter(this.getActivity());
        this.detailListContent.setAdapter(this.detailMonitorAdapter);
        this.detailMonitorAdapter.setList(monitorEntityList);
        this.detailListContent.setClickable(false);
        // The label starts hidden; only the scroll listener reveals it.
        this.dateCursor.setVisibility(View.GONE);
        this.dateCursor.setText(
                String.format(this.getResources().getString(R.string.date_cursor_format),
                        mm_dd.format(new Date(startTime)),
                        mm_dd.format(new Date(stopTime))));

        // Show the date cursor when scrolling down the list, hide it when scrolling back up.
        this.detailListContent.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Previous 0 and new 2 means a downward scroll, so a hidden label slides in with
                // cursor_right. Equal values change nothing, and the visibility checks stop the
                // animation from replaying.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    if (dateCursor.getVisibility() == View.GONE) {
                        dateCursor.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_right));
                        dateCursor.setVisibility(View.VISIBLE);

                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    if (dateCursor.getVisibility() == View.VISIBLE) {
                        dateCursor.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_left));
                        dateCursor.setVisibility(View.GONE);
                    }


                }

                // Stored after every callback so the next one compares against the latest
                // position.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });



    }




}
