package com.alibaba.aliyun.uikit.cameraview;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.R;

import java.io.File;

/**
 * Takes one picture of an ID card side ({@code scanSide}) and returns its file as {@code file}, with the
 * page's {@code callBackEvent}.
 */
public class AliyunIDCardCameraActivity extends BaseCameraActivity {

    public String scanSide;
    public String callBackEvent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aliyun_camera;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanSide = getIntent().getStringExtra("scanSide");
        callBackEvent = getIntent().getStringExtra("callBackEvent");
    }

    @Override
    public File nextPictureFile() {
        return new File(getCacheDir(), "idcard_" + scanSide + "_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onPictureSaved(File file) {
        Intent data = new Intent();
        data.putExtra("file", file.getAbsolutePath());
        data.putExtra("callBackEvent", callBackEvent);
        setResult(RESULT_OK, data);
        finish();
    }
}
