/*
 * Drives a screen listing the health-check entries of the one instance held in mEntity. Creation
 * calls doRefresh. getRefreshResultList fetches the entries, and its callback swaps mData for the
 * fetched list and refreshes the "data" binding. The binding wrapper reads that list through
 * getData and builds one SafetyPatrolItemModel per row. A row click opens a detail screen tagged
 * with REQUEST_CODE_DETAIL, and doVerification sends a verify request. A successful detail result,
 * or a verification that reports true, schedules a reload three seconds later on the main thread.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetHealthCheckListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.VerifyHealthCheckRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolListView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class SafetyPatrolListModel extends AbstractListActivityModel {
    private SafetyPatrolListView mView;
    /**
     * Starts as an empty list, so getData does not return null before the first fetch. Later
     * fetches replace it wholesale rather than appending to it.
     */
    private List<SafetyPatrolEntity> mData;
    private YdInstanceVoEntity mEntity;
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread whichever thread requested
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tags the detail launch so onActivityResult can tell its return apart from other results.
     */
    private static final int REQUEST_CODE_DETAIL = 10;

    public SafetyPatrolListModel(SafetyPatrolListView v, YdInstanceVoEntity entity) {
        super(v);
        this.mView = v;
        this.mEntity = entity;
        this.mData = new ArrayList<SafetyPatrolEntity>();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Loads the list as soon as the activity is created, after super's create handling.
        doRefresh();
    }

    @ItemPresentationModel(factoryMethod = "createModel", value = SafetyPatrolItemModel.class)
    public List<SafetyPatrolEntity> getData() {
        return mData;
    }

    public SafetyPatrolItemModel createModel() {
        return new SafetyPatrolItemModel(this);
    }

    @Override
    protected void getRefreshResultList() {
        // The request is built from the instance uuid alone.
        Mercury.getInstance().fetchData(new GetHealthCheckListRequest(mEntity.uuid), Conditions.make(false, false, false), new PageLoadCallback<List<SafetyPatrolEntity>>() {
            @Override
            public final void bindAdapterData(List<SafetyPatrolEntity> data) {
                // Replaces the list reference first; refreshProperty("data") then makes the
                // binding re-read getData. Without that call the rows would stay stale.
                mData = data;
                refreshProperty("data");
            }
        });
    }

    @Override
    protected void getMoreResultList() {

    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        SafetyPatrolEntity entity = (SafetyPatrolEntity) parent.getItemAtPosition(position);
        this.mView.gotoSafetyPatrolDetail(entity, REQUEST_CODE_DETAIL);
    }

    public String getHeaderTitle() {
        return "安全巡检";
    }

    public String getHeaderTitleDesc() {
        // For example, ip "host" and instanceName "db1" give "host (db1)".
        return mEntity.ip + " (" + mEntity.instanceName + ")";
    }

    public void onBack() {
        this.mView.onBack();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Both conditions must hold. A cancelled detail screen, or a result for another request
        // code, leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_DETAIL == requestCode) {
            refreshDelay();
        }
    }

    private void refreshDelay() {
        // Each call posts its own Runnable, so two calls within three seconds cause two refreshes.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SafetyPatrolListModel.this.doRefresh();
            }
        }, 3000L);
    }

    public void onDealWith(SafetyPatrolEntity entity) {
        this.mView.onDealWith(entity);
    }

    public void doVerification(SafetyPatrolEntity entity) {
        this.mView.startLoading("", "提交验证中");
        // The request pairs the screen's instance uuid with this entry's taskId and projectName.
        // No local state changes until a callback runs.
        Mercury.getInstance().fetchData(new VerifyHealthCheckRequest(mEntity.uuid, entity.taskId, entity.projectName), Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {
            @Override
            public final void onSuccess(PlainResult plainResult) {
                PlainResult result = plainResult;
                // The loading dialog is closed for every answer, a null result included.
                SafetyPatrolListModel.this.mView.overLoading();
                if (result != null) {
                    // A reload is scheduled only when the server reports booleanValue true. The
                    // toast is shown and "anknight_update" broadcast for any non-null result.
                    if (result.booleanValue) {
                        SafetyPatrolListModel.this.refreshDelay();
                    }
                    AliyunUI.showToast("已提交验证");
                    Bus.getInstance().send(AppContext.getInstance(), new Message("anknight_update", null));
                }
            }

            @Override
            public final void onException(HandlerException exception) {
                // An empty answer fails to parse and arrives here.
                SafetyPatrolListModel.this.mView.overLoading();
            }
        });
    }
}
