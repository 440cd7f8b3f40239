package com.alibaba.aliyun.certification.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class StudentIdentityActivity extends WindvaneActivity {
    /**
     * Returned by getUrl as the page the web container loads (onCreate puts it in the intent).
     */
    private static final String STUDENT_CERTIFY_URL = "https://account.console.aliyun.com/h5/student";
    private static final String TAG = "StudentIdentityActivity";

    /**
     * 若从非activity中直接启动，需要添加FLAG_ACTIVITY_NEW_TASK标识
     * @param context 启动用的Context
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, StudentIdentityActivity.class);
        // No task flag is added here, so a non-Activity context must already carry
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }

    /**
     * 从activity中启动，无需添加FLAG_ACTIVITY_NEW_TASK标识
     * @param activity 发起的activity
     * @param requestCode 请求码
     */
    public static void launch(Activity activity, int requestCode) {
        // The outcome comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, StudentIdentityActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The web page screen loads the page its intent names.
        getIntent().putExtra("url_", getUrl());
        super.onCreate(savedInstanceState);
        screenOrientationEnable(false);
    }
    public String getUrl() {
        return STUDENT_CERTIFY_URL;
    }
}
