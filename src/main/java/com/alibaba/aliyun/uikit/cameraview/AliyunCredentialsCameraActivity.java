package com.alibaba.aliyun.uikit.cameraview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes a picture of a credential of {@code type}: one side, or the front and then the back when
 * {@code isBothSide}. Each side shows its {@code promptTitle}/{@code promptContent} entry and the
 * {@code notes}. The files go back as the list {@code file} with the page's {@code callbackEvent}.
 */
public class AliyunCredentialsCameraActivity extends BaseCameraActivity {

    public String type;
    public boolean isFrontSide;
    public boolean isBothSide;
    public String callbackEvent;
    public ArrayList<String> promptTitle;
    public ArrayList<String> promptContent;
    public ArrayList<String> files = new ArrayList<>();

    public TextView titleView;
    public TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aliyun_camera;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        isFrontSide = intent.getBooleanExtra("isFrontSide", true);
        isBothSide = intent.getBooleanExtra("isBothSide", false);
        callbackEvent = intent.getStringExtra("callbackEvent");
        promptTitle = intent.getStringArrayListExtra("promptTitle");
        promptContent = intent.getStringArrayListExtra("promptContent");
        ArrayList<String> notes = intent.getStringArrayListExtra("notes");

        titleView = findViewById(R.id.camera_title);
        contentView = findViewById(R.id.camera_content);
        if (notes != null) {
            ((TextView) findViewById(R.id.camera_notes)).setText(TextUtils.join("\n", notes));
        }
        showPrompt();
    }

    /** The prompt of the side now taken (the first entry, the second for a back side). */
    public void showPrompt() {
        int index = files.size();
        titleView.setText(entry(promptTitle, index));
        contentView.setText(entry(promptContent, index));
    }

    public static String entry(ArrayList<String> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    @Override
    public File nextPictureFile() {
        boolean front = isBothSide ? files.isEmpty() : isFrontSide;
        return new File(getCacheDir(), "credentials_" + type + (front ? "_front_" : "_back_") + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onPictureSaved(File file) {
        files.add(file.getAbsolutePath());
        if (isBothSide && files.size() < 2) {
            showPrompt();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("file", files);
        data.putExtra("callbackEvent", callbackEvent);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraError(String message) {
        // The page hears of the failure: the handler passes "error" on for result code 1.
        Intent data = new Intent();
        data.putExtra("callbackEvent", callbackEvent);
        data.putExtra("error", message);
        setResult(1, data);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
