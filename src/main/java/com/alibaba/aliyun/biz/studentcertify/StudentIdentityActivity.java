/*
 * Opens a web screen preset to the student certification page: either launch method starts it, and
 * onCreate puts the result of getUrl into the intent before the base class starts.
 */
package com.alibaba.aliyun.biz.studentcertify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.taobao.verify.Verifier;

public class StudentIdentityActivity extends WindvaneActivity {
    private static final String TAG = StudentIdentityActivity.class.getSimpleName();
    /**
     * The two literals join into one URL, which getUrl returns (onCreate puts it in the intent).
     */
    private static final String STUDENT_CERTIFY_URL = "https://account.console.aliyun" +
            ".com/h5/student";

    public StudentIdentityActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Starts the screen without asking for a result; use the overload below to get one back.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, StudentIdentityActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult receives requestCode when this screen finishes.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, StudentIdentityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The web page screen loads the page its intent names.
        getIntent().putExtra("url_", getUrl());
        // super.onCreate runs after putExtra, so the extra is already in the intent when the base
        // class starts; a subclass that overrides getUrl changes the page loaded.
        super.onCreate(savedInstanceState);
    }

    public String getUrl() {
        return STUDENT_CERTIFY_URL;
    }
}
