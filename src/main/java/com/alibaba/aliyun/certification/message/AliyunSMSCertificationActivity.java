/*
 * An activity that only forwards onCreate to its base class and sets up no layout or views of its
 * own.
 */
package com.alibaba.aliyun.certification.message;

import android.os.Bundle;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

public class AliyunSMSCertificationActivity extends AliyunBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
