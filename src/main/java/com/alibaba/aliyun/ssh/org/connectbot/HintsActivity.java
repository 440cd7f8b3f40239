/*
 * Shows an introduction page by setting the act_hints layout as content; it keeps no state and
 * handles no input.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.ssh.R;

/**
 * 介绍页面
 */
public class HintsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hints);
    }
}
