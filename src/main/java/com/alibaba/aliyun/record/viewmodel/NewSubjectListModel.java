/*
 * Backs the subject list screen: onActivityCreate and onNewIntent call the inherited doRefresh,
 * and the refresh hook getRefreshResultList loads a note entity for the tips and warning text,
 * reads the stored list of record codes, asks the server for the matching entries and sorts them
 * into the stored order. mData and mNoteEntity are the state that the bound getters read, and each
 * change to them is followed by refreshProperty so the view re-reads it. Clicks and navigation are
 * handed to the RecordSubjectsListView passed in at construction.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.record.entity.NewRecordEntity;
import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.record.entity.RecordPreEntity;
import com.alibaba.aliyun.record.entity.RecordUrlCache;
import com.alibaba.aliyun.record.requester.NewSubjectListRequest;
import com.alibaba.aliyun.record.requester.RecordPreRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class NewSubjectListModel extends AbstractListActivityModel {
    /**
     * JSON shape of the list response; fastjson fills entityList from the "beianInfoItemVoList"
     * key.
     */
    public static final class ListVo {
        @JSONField(name = "beianInfoItemVoList")
        public List<NewRecordEntity> entityList;
    }

    /**
     * Stays null until a list response is accepted, and is set back to null when no record codes
     * are stored.
     */
    List<NewRecordEntity> mData;
    private RecordSubjectsListView mView;
    /**
     * Never null: the constructor installs a default entity, and the fetch paths replace it only
     * with a non-null value.
     */
    private RecordNoteEntity mNoteEntity;

    public NewSubjectListModel(RecordSubjectsListView v) {
        super(v);
        mView = v;
        // Installed before any fetch so the tips getters have values on the first bind.
        mNoteEntity = getDefaultEntity();
    }

    /**
     * The default has empty detail strings, so the warning renders empty, and a non-empty
     * descriptionUrl, so hasDetailTips is true before any server data arrives.
     */
    private RecordNoteEntity getDefaultEntity() {
        RecordNoteEntity entity = new RecordNoteEntity();
        entity.title = "点击查看备案说明";
        entity.description = "";
        entity.descriptionUrl = "https://m.example/markets/m/beian/introduction";
        entity.detailForNoOrder = "";
        entity.detail = "";
        return entity;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        doRefresh();
    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {
        super.onNewIntent(activity, data);
        doRefresh();
    }


    /**
     * Ties each row of the bound list to a NewSubjectItemModel built through createModel.
     */
    @ItemPresentationModel(value = NewSubjectItemModel.class, factoryMethod = "createModel")
    public List<NewRecordEntity> getData() {
        return mData;
    }

    public NewSubjectItemModel createModel() {
        // Each row model receives this list model, so row actions can reach back to it.
        return new NewSubjectItemModel(this);
    }

    @DependsOnStateOf("data")
    public CharSequence getWarningTips() {
        // With one or more entries the note's detail text is shown, and with a null or empty list
        // its detailForNoOrder text is shown; both strings are parsed as HTML markup.
        return Html.fromHtml(CollectionUtils.isNotEmpty(mData) ? mNoteEntity.detail : mNoteEntity.detailForNoOrder);
    }

    public String getHeaderTitle() {
        return "上传备案资料";
    }

    @DependsOnStateOf("hasDetailTips")
    public String getDetailTips() {
        return mNoteEntity.title;
    }

    public void onBack(){
        mView.doBack();
    }

    public void onQrScannerClick(){
        mView.doQrScan();
    }

    public boolean isHasDetailTips() {
        // True whenever the note carries a non-empty descriptionUrl, which is the link
        // onViewDetailTipsClick opens.
        return !TextUtils.isEmpty(mNoteEntity.descriptionUrl);
    }


    public void onViewDetailTipsClick() {
        mView.viewDetailTips(mNoteEntity.descriptionUrl);
    }

    @Override
    @DependsOnStateOf("data")
    public int getListLayoutVis() {
        // GONE for both a null and an empty list, VISIBLE otherwise.
        return CollectionUtils.isEmpty(mData) ? View.GONE : View.VISIBLE;
    }

    @Override
    protected void getRefreshResultList() {
        // The note entity may arrive both as the direct return value and through onSuccess; each
        // path replaces mNoteEntity only when the result and its newRecordEntity are non-null,
        // then refreshes the two properties that read it.
        RecordPreEntity preEntity = Mercury.getInstance().fetchData(new RecordPreRequest(), Conditions.make(true, true, false), new GenericsCallback<RecordPreEntity>(){
            @Override
            public void onSuccess(final RecordPreEntity result) {
                RecordPreEntity obj = result;
                super.onSuccess(obj);
                if (obj != null && obj.newRecordEntity != null) {
                    mNoteEntity = obj.newRecordEntity;
                    refreshProperty("hasDetailTips");
                    refreshProperty("warningTips");
               }
            }
        });
        if (preEntity != null && preEntity.newRecordEntity != null) {
            mNoteEntity = preEntity.newRecordEntity;
            refreshProperty("hasDetailTips");
            refreshProperty("warningTips");
        }
        // A stored JSON array of cached record entries; an empty or missing value clears the list
        // and shows the empty result without a request.
        String json = Mercury.getInstance().fetchString("new_record_subject_list", "");
        if (TextUtils.isEmpty(json)) {
            mData = null;
            showResult();
        } else {
            final List<RecordUrlCache> orderList = JSONArray.parseArray(json, RecordUrlCache.class);
            // Record codes are collected in stored order, so a code's position here is the
            // position its entry takes on screen.
            final List<String> orderIdList = new ArrayList<String>();
            for (RecordUrlCache cache : orderList) {
                orderIdList.add(cache.recordCode);
            }
            Mercury.getInstance().fetchData(new NewSubjectListRequest(orderIdList), Conditions.make(false, false, false), new GenericsCallback<ListVo>() {
                @Override
                public void onSuccess(final ListVo result) {
                    ListVo vo = result;
                    if (vo != null) {
                        List<NewRecordEntity> entityList = vo.entityList;
                        // The response is used only when it has as many entries as the stored
                        // list; otherwise the previous mData stays and only showResult runs.
                        if (orderList.size() ==entityList.size()) {
                            try {
                                for (NewRecordEntity entity : entityList) {
                                    // Each entry takes the cached url and stored position of its
                                    // orderCode; for stored codes [A, B, C] and a response ordered
                                    // C, A, B, the indexes 2, 0, 1 sort the entries back to A, B,
                                    // C, and an entry whose code is not found keeps its existing
                                    // index.
                                    int index = orderIdList.indexOf(entity.orderCode);
                                    if (index >=0) {
                                        entity.url = orderList.get(index).url;
                                        entity.index = index;
                                    }
                                }
                            } catch (Exception ignore) {};
                            mData = entityList;
                            Collections.sort(mData, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    NewRecordEntity entity1 = (NewRecordEntity) o1;
                                    NewRecordEntity entity2 = (NewRecordEntity) o2;
                                    return entity1.index - entity2.index;
                                }
                            });
                            // Refreshing "data" also re-reads listLayoutVis and warningTips
                            // through the declared dependencies.
                            refreshProperty("data");
                            showResult();
                        } else {
                            showResult();
                        }
                    }
                }

                @Override
                public void onFail(final Object result) {
                    // On failure the existing mData is kept and the result view is still updated.
                    super.onFail(result);
                    showResult();
                }

                @Override
                public void onException(final HandlerException exception) {
                    // An exception is only passed to the base callback; showResult is not called
                    // on this path.
                    super.onException(exception);
                }
            });
        }
    }

    @Override
    protected void getMoreResultList() {
        //do nothing
    }

    @Override
    protected void listItemClickListener(final AdapterView<?> parent, final View view, final int position) {
        // A row opens its detail only when its entity allows editing and has a non-empty url taken
        // from the cache.
        NewRecordEntity entity = (NewRecordEntity) parent.getItemAtPosition(position);
        if (entity != null && entity.canEdit && !TextUtils.isEmpty(entity.url)) {
            mView.gotoItemDetail(entity.url);
        }
    }

    public void doMoreClick(NewRecordEntity entity) {
        mView.selectMoreOperation(entity);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }


}
