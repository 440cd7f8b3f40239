/*
 * Backs the subjects list screen. It holds the view callbacks, a note entity and the subject list,
 * and it reloads when the activity is created or receives a new intent. It supplies the text and
 * visibility values the binding reads and routes button clicks to the view. A row click opens a
 * detail page only when the subject's status allows it.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class RecordSubjectsListModel extends AbstractListActivityModel {
    /**
     * Status codes compared with SubjectEntity.status; within this class only AUDITING and
     * AUDIT_OK are checked, both to block opening the detail page.
     */
    public static final String STATUS_AUDITING = "AUDITING";
    public static final String STATUS_AUDIT_NO = "AUDIT_NO";
    public static final String STATUS_AUDIT_OK = "AUDIT_OK";
    public static final String STATUS_AUDIT_FAIL = "AUDIT_FAIL";

    private RecordSubjectsListView mView;
    private RecordNoteEntity mNoteEntity;
    private List<SubjectEntity> mData;

    public RecordSubjectsListModel(RecordSubjectsListView view, RecordNoteEntity noteEntity) {
        super(view);
        this.mView = view;
        this.mNoteEntity = noteEntity;
    }

    @Override
    protected void getRefreshResultList() {
    }

    @Override
    protected void getMoreResultList() {
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Loads data as soon as the screen is created, after the base class has done its own
        // setup.
        doRefresh();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Reloads as well when the existing activity receives a new intent.
        doRefresh();
    }

    // Records that are being audited or already approved cannot be opened in the web page.
    protected static boolean canOpenH5(SubjectEntity record) {
        String status = record.status;
        // For example, AUDIT_FAIL or a null status passes both checks and returns true, while
        // AUDITING or AUDIT_OK returns false.
        return !STATUS_AUDITING.equals(status) && !STATUS_AUDIT_OK.equals(status);
    }

    @ItemPresentationModel(value = RecordSubjectItemModel.class)
    public List<SubjectEntity> getData() {
        return mData;
    }

    @Override
    @DependsOnStateOf("data")
    public int getListLayoutVis() {
        // CollectionUtils.isEmpty treats null and an empty list alike, so both hide the list
        // layout.
        return CollectionUtils.isEmpty(mData) ? View.GONE : View.VISIBLE;
    }

    @DependsOnStateOf("data")
    public CharSequence getWarningTips() {
        String tips = "移动端补传备案资料功能已停用，您可发邮件到备案邮箱咨询相关事宜，以便尽快完成补传，感谢您的配合。\n" +
                "备案服务Email：record-service@mail.example\n" +
                "更多备案服务，敬请期待";
        return tips;
    }

    public String getHeaderTitle() {
        return "补录备案资料";
    }

    public void onBack() {
        mView.doBack();
    }

    public void onQrScannerClick() {
        mView.doQrScan();
    }

    public String getDetailTips(){
        return "点击查看备案说明";
    }

    public boolean isHasDetailTips() {
        // An empty or null URL yields false and hides the tips; a null note entity throws
        // NullPointerException here.
        return !TextUtils.isEmpty(mNoteEntity.descriptionUrl);
    }

    public void onViewDetailTipsClick() {
        mView.viewDetailTips(mNoteEntity.descriptionUrl);
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The cast assumes the adapter's items are SubjectEntity objects.
        SubjectEntity item = (SubjectEntity) parent.getItemAtPosition(position);
        // Rows whose status blocks opening are ignored, with no navigation and no message.
        if (canOpenH5(item)) {
            Uri.Builder builder = Uri.parse("https://beian.gein.cn/icpback/domainFiling.htm").buildUpon();
            // Each value is decoded first because appendQueryParameter encodes it again, so a
            // value that was already escaped is not encoded twice.
            builder.appendQueryParameter("icpNumber", Uri.decode(item.icpNumber));
            builder.appendQueryParameter("ispId", Uri.decode(item.ispId));
            Uri uri = builder.build();
            mView.gotoItemDetail(uri.toString());
        }
    }
}
