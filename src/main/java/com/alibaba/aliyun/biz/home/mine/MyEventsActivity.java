/*
 * Shows the user's conference registrations as a paged list, with pull-to-refresh and load-more
 * run by the base list activity. Refresh asks for page 1 and load-more for the page after the
 * current one. Both hand non-empty results to the shared MyEventsAdapter. Tapping a row either
 * opens the event's web page or the detail screen, depending on its signStatus. A bus receiver
 * registered in onCreate refreshes the list when an update event arrives, and onDestroy
 * unregisters it under the same name.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.GetMyEventListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 我的云栖大会报名列表
 */

@Route(path = "/yunqi/event", extras = -2147483647)
@SPM("a2c3c.10419781")
public class MyEventsActivity extends AliyunListActivity<MyEventsAdapter> {
    MyEventsAdapter adapter;
    AliyunHeader commonHeader;

    public static void startActivity(Activity activity) {
        ARouter.getInstance().build("/yunqi/event", "yunqi").navigation(activity);
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_events;
    }

    @Override
    public void getRefreshResultList() {
        // Page 1 is always asked for on refresh, sized by mPage; the callback fills the adapter
        // only when the result is non-empty, so an empty result leaves the old rows in place.
        List<EventEntity> list = Mercury.getInstance().fetchData(new GetMyEventListRequest(1, mPage.getPageSize()), new RefreshCallback<List<EventEntity>>() {
            @Override
            public void bindAdapterData(List<EventEntity> result) {
                if (!CollectionUtils.isEmpty(result)) {
                    // 给adapter设置数据
                    adapter.setList(result);
                }
            }
        });
        // The list returned directly by fetchData is put in the adapter and shown through
        // showCacheResult only on first entry and only when it is non-empty.
        if (!CollectionUtils.isEmpty(list) && isFirstIn()) {
            adapter.setList(list);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        // Requests the page after the current one, for example page 3 when the current page is 2,
        // and passes non-empty results to setMoreList.
        Mercury.getInstance().fetchData(new GetMyEventListRequest(mPage.getCurrentPage() + 1, mPage.getPageSize()), new GetMoreCallback<List<EventEntity>>() {
            @Override
            public void bindAdapterData(List<EventEntity> result) {
                if (!CollectionUtils.isEmpty(result)) {
                    // 给adapter设置数据
                    adapter.setMoreList(result);
                }
            }
        });
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // Position 0 and below is treated as the list header, so it is logged and ignored instead
        // of being cast to an EventEntity.
        if (position <= 0) {
            // 头部
            Logger.error("Mine", "invalide pos: " + position);
            return;
        }
        // 跳转到我的大会
        EventEntity entity = (EventEntity) parent.getItemAtPosition(position);
        // Status "0" opens the event's target in a web page; every other status, null included,
        // goes to the detail screen with the entity passed as a JSON string.
        if (TextUtils.equals("0", entity.signStatus)) {
            // 未报名，打开活动页面
            WindvaneActivity.launch(this, entity.target);
        } else {
            MyEventsDetailActivity.launch(this, JSON.toJSONString(entity));
        }
    }

    @Override
    public MyEventsAdapter getAdapter() {
        // Created once and reused, so the refresh and load-more callbacks write to the same
        // adapter the list shows.
        if (adapter == null) {
            adapter = new MyEventsAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be found before initView, which sets the header's title and back button.
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        initView();
        doRefresh();
        TrackUtils.count("Mine", "Meeting");
        // The receiver is keyed by this class's name, the same key onDestroy uses to unregister
        // it; each "yunqi_meeting_list_update" event triggers a full refresh.
        Bus.getInstance().regist(this, "yunqi_meeting_list_update", new Receiver(MyEventsActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> parameter, Bundle bundle) {
                // 刷新当前页面
                doRefresh();
            }
        });
    }

    private void initView() {
        commonHeader.setTitle("我的云栖大会");
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 去报名
        setExtraBottomText("去报名");
        // The bottom button opens the meeting route and finishes this screen, so going back does
        // not return to this list.
        setExtraBottomBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/yunqi/meeting").navigation();
                finish();
            }
        });
        setRefreshButtonDrawable(R.drawable.ic_no_meeting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same class-name key used at registration.
        Bus.getInstance().unregist(this, MyEventsActivity.class.getName());
    }
}
