/*
 * Shows the patch-upload filing list. It receives a RecordNoteEntity as JSON in the "entity"
 * extra, and stepUpViewModel parses it into a RecordSubjectsListModel, falling back to a
 * string-resource notice. It implements RecordSubjectsListView: scanning waits for camera
 * permission through EasyPermissions, detail pages open in the web view with a fixed title, and
 * the tips and more-operation callbacks do nothing.
 */
package com.alibaba.aliyun.record;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.record.entity.NewRecordEntity;
import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.record.viewmodel.RecordSubjectsListModel;
import com.alibaba.aliyun.record.viewmodel.RecordSubjectsListView;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Function: 备案记录首页
 */
@Route(path = "/beian/patch")
public class SubjectListActivity extends AbstractListActivity implements RecordSubjectsListView {

    public static final int RC_PERM_CAMERA = 0x101;

    public static void launch(Context context, RecordNoteEntity data) {
        ARouter.getInstance().build("/beian/patch", "beian").withString("entity", JSON.toJSONString(data)).navigation(context);
    }

    /**
     * Despite its class, this overload routes to "/beian/home", where RecordHomeActivity chooses
     * the list.
     */
    public static void launch(Context context){
        ARouter.getInstance().build("/beian/home", "beian").navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideFooter();
        String ref = getIntent().getStringExtra("_ref");
        if(!TextUtils.isEmpty(ref) && "console".equalsIgnoreCase(ref)){
            TrackUtils.count("Console", "Beian");
        }
        // The scan tips are always hidden on this screen.
        findViewById(R.id.tips_layout).setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_subject_list;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        String entityStr = getIntent().getStringExtra("entity");
        RecordNoteEntity data = JSON.parseObject(entityStr,RecordNoteEntity.class);
        // When the extra is missing or parses to null, both texts fall back to the same no-data
        // notice.
        if(data == null){
            data = new RecordNoteEntity();
            data.detail = getString(R.string.subject_list_no_data_tips);
            data.detailForNoOrder = getString(R.string.subject_list_no_data_tips);
        }
        return new RecordSubjectsListModel(this,data);
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_subject_record;
    }

    @Override
    public void doBack() {
        finish();
    }

    @Override
    @AfterPermissionGranted(RC_PERM_CAMERA)
    public void doQrScan() {
        TrackUtils.count("FilingList", "QRCode");
        // If the camera is already granted, the scanner opens at once. Otherwise a request is
        // made, and a later grant runs this method again, so "QRCode" is counted a second time.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            ARouter.getInstance().build("/app/scan/qr", "app").navigation(this);
        } else {
            EasyPermissions.requestPermissions(this, "使用此功能需要调用相机权限", RC_PERM_CAMERA, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void gotoItemDetail(String url) {
        // The title is fixed to "网站备案", and the page opens without a result request code.
        ARouter.getInstance().build("/h5/windvane", "h5").withString("url_", url)
                .withString("title_","网站备案").navigation(this);
        TrackUtils.count("FilingList", "Again");
    }

    @Override
    public void viewDetailTips(String url) {

    }

    @Override
    public void selectMoreOperation(NewRecordEntity entity) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so it can call the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
