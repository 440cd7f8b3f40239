/*
 * Backs the anti-trojan list screen for one instance: it loads that instance's webshell records
 * page by page through Mercury, keeps them in mData for the binding layer, and lets the user run
 * an operation on a single record. A refresh loads page 1 and replaces the list, while loading
 * more requests the page after the current one and appends to it. Both paths call refreshProperty
 * with data so that the bound rows are rebuilt.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetWebShellListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateWebshellRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.view.products.anknight.AntiTrojanListView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class AntiTrojanListModel extends AbstractListActivityModel {
    AntiTrojanListView mView;
    private List<WebShellEntity> mData;
    private YdInstanceVoEntity mEntity;
    /**
     * Bound to the main looper, so runnables posted from network callbacks update the view on the
     * UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public AntiTrojanListModel(AntiTrojanListView view, YdInstanceVoEntity entity) {
        super(view);
        mView = view;
        mEntity = entity;
        mData = new ArrayList<WebShellEntity>();
    }

    @Override
    public void onActivityCreate(final Activity activity, final Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Loads the first page as soon as the screen is created.
        doRefresh();
    }

    @ItemPresentationModel(value = AntiTrojanItemModel.class, factoryMethod = "createModel")
    public List<WebShellEntity> getData() {
        return mData;
    }

    public AntiTrojanItemModel createModel() {
        return new AntiTrojanItemModel(this);
    }

    @Override
    protected void getRefreshResultList() {
        // Asks for page 1 with the instance uuid; the result replaces mData instead of being
        // merged, so rows from earlier pages are dropped.
        Mercury.getInstance().fetchData(new GetWebShellListRequest(this.mEntity.uuid, 1), Conditions.make(false, false, false), new PageLoadCallback<List<WebShellEntity>>() {
            @Override
            public void bindAdapterData(List<WebShellEntity> dataSet) {
                mData = dataSet;
                refreshProperty("data");
            }
        });
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    protected void getMoreResultList() {
        // Requests the page after getCurrentPage, for example page 3 when page 2 is current.
        Mercury.getInstance().fetchData(new GetWebShellListRequest(this.mEntity.uuid, this.getCurrentPage() + 1), Conditions.make(false, false, false), new CachedPageLoadCallback<List<WebShellEntity>>() {
            @Override
            public void bindAdapterData(List<WebShellEntity> dataSet) {
                // A null or empty page marks the end: the footer is hidden, and the list and bound
                // rows are left unchanged.
                if (CollectionUtils.isEmpty(dataSet)) {
                    mView.hideFooter();
                    return;
                }
                mData.addAll(dataSet);
                refreshProperty("data");
            }
        });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    public String getHeaderTitle() {
        return "木马查杀";
    }

    public String getHeaderTitleDesc() {
        return this.mEntity.ip + " (" + this.mEntity.instanceName + ")";
    }

    public void onBack() {
        this.mView.onBack();
    }

    public void onDealWith(WebShellEntity entity) {
        this.mView.onDealWith(entity);
    }

    public void operateWebshell(WebShellEntity entity) {
        this.mView.startLoading("", "处理中");
        Mercury.getInstance().fetchData(new OperateWebshellRequest(entity.uuid, entity.filePath), Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {
            @Override
            public void onSuccess(PlainResult result) {
                // A null result or a false booleanValue counts as failure, which only clears the
                // loading state.
                if (result != null && result.booleanValue) {
                    // On success the loading state stays up for 3000 ms before it is cleared and
                    // the list is reloaded from page 1.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mView.overLoading();
                            doRefresh();
                        }
                    }, 3000);
                    // The update message is sent right away, before the delayed reload runs.
                    Bus.getInstance().send(AppContext.getInstance(), new Message("anknight_update", null));
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.overLoading();
                        }
                    });
                }
            }
        });
    }
}
