/*
 * Puts the DDoS attack events from a refresh result into the attack-summary list, using the
 * activity's converter and passing the events to the adapter's setList. The same activity is the
 * outer instance that the inherited inner callback needs. A null result, data or event list leaves
 * the adapter untouched.
 */
package com.alibaba.aliyun.biz.products.ddos.attack;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeDdosEventsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class DdosEventCallback extends AliyunListActivity<AttackSumAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDdosEventsResult>> {
  private final AttackSumActivity activity;

  public DdosEventCallback(AttackSumActivity attackSumActivity) {
    attackSumActivity.super();
    activity = attackSumActivity;
  }

  @Override
  public void bindAdapterData(CommonOneConsoleResult<DescribeDdosEventsResult> result) {
    if (result != null && result.data != null && result.data.eventList != null) {
      activity.getAdapter().setList(activity.toEventsFromDdos(result.data.eventList));
    }
  }
}
