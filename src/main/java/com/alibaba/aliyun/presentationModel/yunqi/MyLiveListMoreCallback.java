/*
 * Handles the response to a request for a further page of live events. Its items are appended to
 * the list model's data and the bound data property is refreshed, while a missing or empty page
 * hides the list footer instead.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

class MyLiveListMoreCallback extends AbstractListActivityModel.CachedPageLoadCallback<ApiResponse<List<LiveEventEntity>>> {
  final MyLiveListModel outerModel;

  MyLiveListMoreCallback(MyLiveListModel model) {
    // The base callback is an inner class of AbstractListActivityModel, so this qualified super
    // call binds the callback to the given model instance.
    model.super();
    outerModel = model;
  }

  @Override
  public void bindAdapterData(ApiResponse<List<LiveEventEntity>> response) {
    appendResult(response);
  }

  public void appendResult(ApiResponse<List<LiveEventEntity>> response) {
    if (response != null && response.result != null && !CollectionUtils.isEmpty(response.result)) {
      outerModel.mData.addAll(response.result);
      outerModel.refreshProperty("data");
    } else {
      outerModel.mView.hideFooter();
    }
  }
}
