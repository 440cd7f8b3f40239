/*
 * Handles a broadcast by parsing a fixed MainUpdateData from inline JSON and clearing the cached
 * APK update entry for that JSON's version. It then runs an ApkUpdateTask on an AsyncTask
 * background thread.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.update.apk.ApkUpdateTask;
import com.taobao.update.apk.MainUpdateData;

public class ApkTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        // Parsed on the receiving thread; the variable is final so the anonymous task below can
        // capture it.
        final MainUpdateData updateData= JSON.parseObject("{\"channelNum\":\"10002647\",\"downloadUrl\":\"https://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"etag\":\"f19143c10d9468bb17798f8326c7c503\",\"httpsUrl\":\"https://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"ef10c94f8ba618c15842573f455fb318\",\"packageUrl\":\"http://download.example/publish/app/7.2.2-58273-0/206200@app_7.2.2.apk\",\"remindCount\":1,\"remindStrategy\":2,\"size\":65256283,\"version\":\"99.99.99\"}",MainUpdateData.class);
        // The version passed here matches the "version" field in the JSON above. The two have to
        // change together, or a cached entry for the test version would remain.
        com.taobao.update.apk.cache.ApkCacheHolder.ApkUpdateCache.clear("99.99.99");
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                // The update task is built and run inside doInBackground, so its work stays off
                // the main thread.
                ApkUpdateTask task = new ApkUpdateTask();
                task.execute(true, updateData);
                return null;
            }
        }.execute();
    }
}
