/*
 * Parses a fixed main-package update description from inline JSON and clears the APK cache for its
 * version. It then runs an ApkUpdateTask with that description on an AsyncTask worker thread, so
 * onReceive returns without waiting for the download.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.update.apk.ApkUpdateTask;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.cache.ApkCacheHolder;

public class ApkTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String updateDataString = "{\"channelNum\":\"600000\",\"downloadUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"etag\":\"c856b0176e2ad65e51bb52e8bbb800f1\",\"httpsUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"0ece58004747fca1ed52ee55d7eb68ce\",\"packageUrl\":\"http://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"remindCount\":1,\"remindStrategy\":1,\"size\":61296399,\"version\":\"5.11.6\"}";

        // This is parsed on the receiver's thread before the cache is cleared. It is final so the
        // anonymous background task can capture it.
        final MainUpdateData updateData = JSON.parseObject(updateDataString,MainUpdateData.class);

        //测试前，先把缓存的apk都删除；
        ApkCacheHolder.ApkUpdateCache.clear("5.11.6");

        // onReceive runs on the main thread, so the update task is started from the AsyncTask's
        // worker thread instead.
        new AsyncTask<Void,Void,Void >(){

            @Override
            protected Void doInBackground(Void... voids) {

                new ApkUpdateTask().execute(true,updateData);

                return null;
            }
        }.execute();
    }
}
