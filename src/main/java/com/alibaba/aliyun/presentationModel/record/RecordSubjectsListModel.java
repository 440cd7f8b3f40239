/*
 * Backs the record-subject list screen. It holds the SubjectEntity rows exposed as data, refills
 * them by sending a RecordSubjectRequest built from a stored JSON list, and switches between the
 * list and an empty-state tip. Creation and new intents both call doRefresh. showResult re-reads
 * both visibility properties, and a tap opens a detail page only when the item's status allows it.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.activity.AbstractListActivityModel;
import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.record.request.RecordSubjectRequest;
import com.alibaba.aliyun.view.record.RecordSubjectsListView;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class RecordSubjectsListModel extends AbstractListActivityModel {

    /**
     * These strings are compared with SubjectEntity.status. Only AUDITING and AUDIT_OK stop a
     * tapped item from opening.
     */
    public final static String STATUS_AUDITING = "AUDITING";
    public final static String STATUS_AUDIT_NO = "AUDIT_NO";
    public final static String STATUS_AUDIT_OK = "AUDIT_OK";
    public final static String STATUS_AUDIT_FAIL = "AUDIT_FAIL";

    /**
     * Created empty in the constructor and returned as-is by getData, so the binding always sees
     * this same list instance.
     */
    List<SubjectEntity> mData;
    private RecordSubjectsListView mView;

    public RecordSubjectsListModel(RecordSubjectsListView view) {
        super(view);
        this.mView = view;
        mData = new ArrayList<SubjectEntity>();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Both visibility bindings are refreshed before the first load, so the list or the empty
        // tip shows from the start.
        refreshProperty("listLayoutVis");
        refreshProperty("noDataTipsVis");
        doRefresh();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        doRefresh();
    }

    @ItemPresentationModel(RecordSubjectItemModel.class)
    public List<SubjectEntity> getData() {
        return mData;
    }


    public void onBack() {
        mView.doBack();
    }

    public String getTitle() {
        // The binding exposes this fixed string as the title property.
        return "网站备案";
    }

    public void onQrScannerClick() {
        mView.doQrScan();
    }

    /**
     * Items that are under review or already approved cannot be opened in the H5 page.
     */
    protected static boolean canOpenH5(SubjectEntity item) {
        String status = item.status;
        // A null status matches neither constant, so such an item can be opened. For example,
        // AUDIT_NO and AUDIT_FAIL return true, while AUDITING returns false.
        return !STATUS_AUDITING.equals(status) && !STATUS_AUDIT_OK.equals(status);
    }

    @Override
    public int getListLayoutVis() {
        // This getter and getNoDataTipsVis are complementary, so exactly one of the list and the
        // empty tip is VISIBLE at any time.
        return hasContentData() ? View.VISIBLE : View.GONE;
    }

    public int getNoDataTipsVis() {
        return hasContentData() ? View.GONE : View.VISIBLE;
    }

    @Override
    protected void getRefreshResultList() {
        // Reads the saved list stored under record_subject_list. An empty or missing value skips
        // the request and goes straight to showResult.
        String oldMailList = Mercury.getInstance().fetchString("record_subject_list", "");
        if (!TextUtils.isEmpty(oldMailList)) {
            JSONObject json=new JSONObject();
            JSONArray jsonArray= null;
            try {
                // The stored text must be a JSON array, and it is sent wrapped under icpList, so
                // [a,b] becomes {"icpList":[a,b]}. If parsing throws, json stays {} and the
                // request is still sent with that.
                jsonArray = new JSONArray(oldMailList);
                json.put("icpList",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // All three FetchOptions flags are false. The callback is given this model so the
            // response can reach it.
            Mercury.getInstance().fetchData(new RecordSubjectRequest(json.toString()), com.alibaba.android.galaxy.facade.FetchOptions.make(false, false, false), new RecordSubjectResultCallback(this));
        } else {
            showResult();
        }
    }

    @Override
    protected void getMoreResultList() {
    }

    @Override
    protected void showResult() {
        // The base showResult runs first, so both visibility properties re-evaluate hasContentData
        // afterwards.
        super.showResult();
        refreshProperty("listLayoutVis");
        refreshProperty("noDataTipsVis");
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // This cast assumes every adapter item is a SubjectEntity.
        SubjectEntity item = (SubjectEntity) parent.getItemAtPosition(position);
        // A tap on an item under review or already approved does nothing.
        if (canOpenH5(item)) {
            Uri baseUri = Uri.parse("https://beian.gein.cn/icpback/domainFiling.htm");
            Uri.Builder uriBuilder = baseUri.buildUpon();
            // Decoding before appendQueryParameter encodes again means an already-encoded value
            // such as a%20b is sent encoded once, rather than as a%2520b.
            uriBuilder.appendQueryParameter("icpNumber", Uri.decode(item.icpNumber));
            uriBuilder.appendQueryParameter("ispId", Uri.decode(item.ispId));
            Uri uri = uriBuilder.build();
            mView.gotoItemDetail(uri.toString());
        }
    }
}
