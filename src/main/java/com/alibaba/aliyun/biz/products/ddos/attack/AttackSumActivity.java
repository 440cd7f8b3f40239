/*
 * Lists recent DDoS or CC attack events for one target over a time range. Callers start it with
 * startForDDos (an IP) or startForCC (a domain and instance); both go to the same route, and the
 * injector fills the @Autowired fields from the extras. On creation the views are bound and a
 * refresh runs. The refresh builds the matching console request and hands it to the data layer,
 * with a callback that fills the adapter. Only the first page is requested, and loading more or
 * clicking an item does nothing.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.CCEvent;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.DdosEvent;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.Event;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeCcEvents;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeDdosEvents;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeCcEventsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeDdosEventsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/ddos/attack")
public class AttackSumActivity extends AliyunListActivity<AttackSumAdapter> {

  @BindView(R.id.header) KAliyunHeader header;

  public AttackSumAdapter adapter;
  /**
   * Events converted from the result that fetchData returns directly. It is set only when that
   * result and its data are non-null, so it can still hold an earlier load's list.
   */
  public List<Event> events;

  /**
   * Range bounds, passed unchanged into the request's StartDateMillis and EndDateMillis.
   */
  @Autowired public long startTime;
  @Autowired public long endTime;

  /**
   * A non-empty ip selects the DDoS query; otherwise domain and instanceId drive the CC query.
   */
  @Autowired public String ip;
  @Autowired public String domain;
  @Autowired public String instanceId;
  @Autowired public String region;

  /**
   * Sets no domain or instance. The ip is what later makes the refresh query DDoS events; a null
   * or empty ip falls back to the CC query.
   */
  public static void startForDDos(Activity from, String ip, long startDate, long endDate, String region) {
    ARouter.getInstance().build("/ddos/attack")
        .withString("ip", ip)
        .withLong("startTime", startDate)
        .withLong("endTime", endDate)
        .withString("region", region)
        .navigation();
  }

  /**
   * Sets no ip, so the refresh takes the CC branch.
   */
  public static void startForCC(Activity from, String domain, String instanceId, long startDate, long endDate, String region) {
    ARouter.getInstance().build("/ddos/attack")
        .withLong("startTime", startDate)
        .withLong("endTime", endDate)
        .withString("domain", domain)
        .withString("instanceId", instanceId)
        .withString("region", region)
        .navigation();
  }

  /**
   * Binding must come before initView, which uses the bound header. The first refresh runs right
   * after setup.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initView();
    doRefresh();
  }

  public void initView() {
    header.setTitle(getString(R.string.ddos_attack_num));
    header.setLeftButtonClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    header.showLeft();

  }

  @Override public void setTitle() {

  }

  /**
   * Creates the adapter lazily on first use, so the callbacks and the refresh share one instance.
   */
  @Override public AttackSumAdapter getAdapter() {
    if (adapter == null) {
      adapter = new AttackSumAdapter(this);
    }
    return adapter;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_attack_sum;
  }

  /**
   * Both branches ask for page 1 with a page size of 10. Since getMoreResultList does nothing,
   * later pages are never fetched.
   */
  @Override public void getRefreshResultList() {
    if (TextUtils.isEmpty(ip)) {
      final DescribeCcEvents describeCcEvents = new DescribeCcEvents();
      describeCcEvents.InstanceId = instanceId;
      describeCcEvents.Domain = domain;
      describeCcEvents.StartDateMillis = startTime;
      describeCcEvents.EndDateMillis = endTime;
      describeCcEvents.Page = 1;
      describeCcEvents.PageSize = 10;
      CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeCcEvents.product(), describeCcEvents.apiName(), null, describeCcEvents.buildJsonParams());
      // The callback fills the adapter once it gets a result. The value returned here is used only
      // for the immediate display below.
      CommonOneConsoleResult<DescribeCcEventsResult> result = Mercury.getInstance().fetchData(request, new CcEventCallback(this));
      if (result != null && result.data != null) {
        events = toEventsFromCc(result.data.eventList);
      }
    } else {
      final DescribeDdosEvents describeDdosEvents = new DescribeDdosEvents();
      describeDdosEvents.Ip = ip;
      describeDdosEvents.StartDateMillis = startTime;
      describeDdosEvents.EndDateMillis = endTime;
      describeDdosEvents.Page = 1;
      describeDdosEvents.PageSize = 10;
      CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeDdosEvents.product(), describeDdosEvents.apiName(), null, describeDdosEvents.buildJsonParams());
      CommonOneConsoleResult<DescribeDdosEventsResult> result = Mercury.getInstance().fetchData(request, new DdosEventCallback(this));
      if (result != null && result.data != null) {
        events = toEventsFromDdos(result.data.eventList);
      }
    }
    // Show cached events right away on the first load
    if (isFirstIn() && CollectionUtils.isNotEmpty(events)) {
      // This result is shown only on the first load and only if it holds events; later refreshes
      // rely on the callback alone.
      getAdapter().setList(events);
      showCacheResult();
    }
  }

  /**
   * Copies CC events, in the same order, into a new list of the shared Event type. A null input
   * gives an empty list.
   */
  public final List<Event> toEventsFromCc(List<CCEvent> list) {
    List<Event> events = new ArrayList<>();
    if(list!=null){
      Iterator<CCEvent>  le = list.iterator();
      while (le.hasNext()) {
        events.add(le.next());
      }
    }
    return events;
  }

  /**
   * Same conversion for DDoS events, also returning an empty list for null input.
   */
  public final List<Event> toEventsFromDdos(List<DdosEvent> list) {
    List<Event> events = new ArrayList<>();
    if(list!=null){
      Iterator<DdosEvent>  le = list.iterator();
      while (le.hasNext()) {
        events.add(le.next());
      }
    }
    return events;
  }


  @Override public void getMoreResultList() {

  }

  @Override public void listItemClickListener(AdapterView<?> parent, View view, int position) {

  }
}
