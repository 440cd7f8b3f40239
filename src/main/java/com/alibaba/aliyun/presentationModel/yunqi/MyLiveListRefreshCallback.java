/*
 * Applies the response to a refresh by replacing the list model's data with the returned list and
 * refreshing the bound data property.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;

import java.util.List;

class MyLiveListRefreshCallback extends AbstractListActivityModel.PageLoadCallback<ApiResponse<List<LiveEventEntity>>> {
  final MyLiveListModel outerModel;

  MyLiveListRefreshCallback(MyLiveListModel model) {
    model.super();
    outerModel = model;
  }

  @Override
  public void bindAdapterData(ApiResponse<List<LiveEventEntity>> response) {
    applyResult(response);
  }


  public void applyResult(ApiResponse<List<LiveEventEntity>> response) {
    // A null response or null result leaves the old list in place; an empty list still replaces
    // it, unlike the first-entry check in getRefreshResultList.
    if (response != null && response.result != null) {
      outerModel.mData = response.result;
      outerModel.refreshProperty("data");
    }
  }
}
