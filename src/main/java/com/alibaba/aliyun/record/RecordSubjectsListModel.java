/*
 * Drives the record subject list screen. On create and on each new intent it reloads from a
 * locally stored list, requesting the subjects when that list is present and otherwise showing the
 * empty result at once. Two visibility values derived from hasContentData switch between the list
 * and a no-data tip and are refreshed after each result. Row taps whose status allows it build a
 * detail URL for the view, and back and QR scan taps are forwarded to the view.
 */
package com.alibaba.aliyun.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.module.record.service.model.RecordSubject;
import com.alibaba.aliyun.record.request.RecordSubjectListRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.taobao.verify.Verifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class RecordSubjectsListModel extends AbstractListActivityModel {
    private RecordSubjectsListView mView;
    /**
     * Package-private and created empty in the constructor, so getData, which returns this field,
     * never returns null.
     */
    List<RecordSubject> mData;

    /**
     * Status codes compared with RecordSubject.status here and used as case labels in
     * RecordSubjectItemModel.
     */
    public static final String STATUS_AUDIT_NO = "AUDIT_NO";
    public static final String STATUS_AUDIT_OK = "AUDIT_OK";
    public static final String STATUS_AUDIT_FAIL = "AUDIT_FAIL";
    public static final String STATUS_AUDITING = "AUDITING";

    public RecordSubjectsListModel(RecordSubjectsListView view) {
        super(view);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.mView = view;
        mData = new ArrayList<>();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Both visibility values are evaluated once before doRefresh starts the first load.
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
    public List<RecordSubject> getData() {
        return mData;
    }

    public void onBack() {
        mView.doBack();
    }

    public String getTitle() {
        return "网站备案";
    }

    public void onQrScannerClick() {
        mView.doQrScan();
    }

    @Override
    public int getListLayoutVis() {
        return hasContentData() ? View.VISIBLE : View.GONE;
    }

    public int getNoDataTipsVis() {
        return hasContentData() ? View.GONE : View.VISIBLE;
    }

    @Override
    protected void getRefreshResultList() {
        final String localIcpList = Mercury.getInstance().fetchString("record_subject_list", "");

        // An empty or missing stored value skips the request and shows the result directly.
        if (!TextUtils.isEmpty(localIcpList)) {

            JSONObject params = new JSONObject();
            // The stored text must parse as a JSON array; if it does not, the stack trace is
            // printed and params stays an empty object, which is still sent.
            try {
                params.put("icpList", new JSONArray(localIcpList));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Mercury.getInstance().fetchData(new RecordSubjectListRequest(params.toString()), FetchOptions.make(false, false, false), new RecordSubjectsFetchCallback(this));

        } else {
            showResult();
        }

    }

    /**
     * True for every status except AUDITING and AUDIT_OK, including a null or unrecognized status,
     * because equals on the constant returns false for those.
     */
    protected static boolean canOpenH5(RecordSubject recordSubject) {
        final String status = recordSubject.status;
        return !STATUS_AUDITING.equals(status) && !STATUS_AUDIT_OK.equals(status);
    }

    @Override
    protected void getMoreResultList() {

    }


    @Override
    protected void showResult() {
        super.showResult();
        // listLayoutVis and noDataTipsVis depend on hasContentData, so they are re-read after the
        // base class shows the result; one is VISIBLE exactly when the other is GONE.
        refreshProperty("listLayoutVis");
        refreshProperty("noDataTipsVis");
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        final RecordSubject recordSubject = (RecordSubject) parent.getItemAtPosition(position);

        if (canOpenH5(recordSubject)) {
            final Uri.Builder builder = Uri.parse("https://beian.gein.cn/icpback/domainFiling.htm").buildUpon();
            // Each value is decoded first because appendQueryParameter encodes it again, so an
            // already-encoded value such as a%20b ends up as a%20b rather than a%2520b.
            builder.appendQueryParameter("icpNumber", Uri.decode(recordSubject.icpNumber));
            builder.appendQueryParameter("ispId", Uri.decode(recordSubject.ispId));
            final Uri uri = builder.build();
            mView.gotoItemDetail(uri.toString());
        }
    }
}
