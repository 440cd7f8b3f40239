/*
 * Backs the patrol detail screen. It provides a header made from the instance's ip and name,
 * detail rows taken from the entity's items and a footer carrying the advice message. onBack
 * closes the view. onVerification shows a loading indicator and sends a VerifyHealthCheckRequest
 * through Mercury, and its callback ends the loading in every case. The view, instance and entity
 * are fixed at construction and shared by all getters and handlers.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.VerifyHealthCheckRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.databinding.entity.KVEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolDetailView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

/**
 * 安全巡检详情
 *
 */
@PresentationModel
public class SafetyPatrolDetailModel extends AbstractActivityModel {

    private SafetyPatrolDetailView mView;

    private YdInstanceVoEntity mInstance;
    private SafetyPatrolEntity mEntity;
    private List<List<KVEntity<String, String>>> mData;

    public SafetyPatrolDetailModel(SafetyPatrolDetailView view, YdInstanceVoEntity instance, SafetyPatrolEntity entity) {
        mView = view;
        mInstance = instance;
        mEntity = entity;
        // Stores the entity's own items list, not a copy. entity must be non-null here, or the
        // constructor throws.
        mData = entity.items;
    }

    @ItemPresentationModel(SafetyPatrolDetailItemModel.class)
    public List<List<KVEntity<String, String>>> getData() {
        return mData;
    }

    public SafetyPatrolDetailFooterModel getFooter() {
        // Builds a new footer on each call, wrapping the entity's advice message as it is at that
        // moment.
        return new SafetyPatrolDetailFooterModel(mEntity.adviceMessage);
    }

    public String getHeaderTitleDesc() {
        return mInstance.ip + " (" + mInstance.instanceName + ")";
    }

    public void onBack() {
        mView.onBack(false);
    }

    public void onVerification() {
        // The indicator is started before the request so that both callbacks can end it with
        // overLoading.
        mView.startLoading("", "提交验证中");
        // The request is keyed by the instance uuid and the entity's taskId and projectName. The
        // callback runs after this method returns.
        Mercury.getInstance().fetchData(new VerifyHealthCheckRequest(mInstance.uuid, mEntity.taskId, mEntity.projectName),
                Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {

                    @Override
                    public void onSuccess(PlainResult data) {
                        // The loading indicator ends on every answer. A null result or a false
                        // booleanValue leaves the screen open. Otherwise the view closes with true,
                        // whereas the plain back action passes false.
                        mView.overLoading();
                        if (data != null && data.booleanValue) {
                            AliyunUI.showToast("已提交验证");
                            mView.onBack(true);
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        // An empty answer fails to parse and arrives here.
                        mView.overLoading();
                    }

                });
    }

    /**
     * Read-only holder for the advice message. The footer binding reads it through getMessage.
     */
    @PresentationModel
    public static class SafetyPatrolDetailFooterModel {

        private String mMessage;

        public SafetyPatrolDetailFooterModel(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

}
