/*
 * Shows a static declaration page: the activity only sets its content to the act_eula layout and
 * keeps no state.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.ssh.R;

/**
 * 展示声明页面
 */
public class EulaActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eula);
    }
}
