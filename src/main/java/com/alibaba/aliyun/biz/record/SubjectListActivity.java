/*
 * Screen listing website record subjects. AbstractListActivity supplies the list machinery; this
 * class gives it the content and list layout ids and a RecordSubjectsListModel built with this
 * activity as its view. It implements the RecordSubjectsListView callbacks for back, QR scan and
 * opening an item, and each user action is counted through TrackUtils. Opening an item hands its
 * url to a WindvaneActivity.
 */
package com.alibaba.aliyun.biz.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.biz.h5.WindvaneActivity;
import com.alibaba.aliyun.component.qrcode.ScanQrActivity;
import com.alibaba.aliyun.presentationModel.record.RecordSubjectsListModel;
import com.alibaba.aliyun.view.record.RecordSubjectsListView;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 网站备案（主体信息列表）
 */
public class SubjectListActivity extends AbstractListActivity implements RecordSubjectsListView {
    /**
     * Starts the screen with a plain Intent and no extras, so the console entry count in onCreate
     * is not recorded for launches made through here.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context,SubjectListActivity.class));
    }

    @Override
    public void doBack() {
        finish();
    }

    @Override
    public void doQrScan() {
        TrackUtils.count("FilingList", "QRCode");
        ScanQrActivity.launchForResult(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideFooter();

        String ref = getIntent().getStringExtra("_ref");
        // Counts only when the _ref extra equals console in any letter case, e.g. "Console"; a
        // missing extra is not counted.
        if( !TextUtils.isEmpty(ref) && "console".equalsIgnoreCase(ref) ) {
            TrackUtils.count("Console", "Beian");
        }
    }


    @Override
    public void gotoItemDetail(String url) {
        // The web page opens under the fixed title for website records, and the return visit is
        // counted after the launch call.
        WindvaneActivity.launch(this, url, "网站备案", false);
        TrackUtils.count("FilingList","Again");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_record_subjects;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        // The model receives this activity as its RecordSubjectsListView, which is how doBack,
        // doQrScan and gotoItemDetail are reached.
        return new RecordSubjectsListModel(this);
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_subject_record;
    }

}
