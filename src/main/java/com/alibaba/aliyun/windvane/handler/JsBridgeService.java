/*
 * Contract that each bridge handler meets: initialize binds it to an activity and web view,
 * callbacks named after activity events cover its lifecycle, and get/putLocalData give it
 * key-value storage.
 */
package com.alibaba.aliyun.windvane.handler;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

/**
 * JSBridge Handler的基础接口
 */
public interface JsBridgeService {

    void initialize(Activity activity, AliyunWVUCWebview aliyunWVUCWebview);

    String getWebviewId();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onDestory();

    Object getLocalData(String s);

    void putLocalData(String s, Object v);


}
