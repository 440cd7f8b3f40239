/*
 * A WVApiPlugin JS bridge registered as "JSDynamicBridge" that acts on exact action names. Its
 * actions turn the online dynamic-update flag off or on, report the stored bundle baseline info,
 * map each installed bundle's location to its archive path, start a fixed test APK update, and
 * throw a test crash. execute returns true for each handled action and false for any other name.
 * switchDynamic ends by stopping the app, and openDynamic deletes the app's files directory and
 * kills the process.
 */
package com.tmall.update.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.apk.ApkUpdateTask;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.test.api.DynamicTestApi;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.osgi.framework.Bundle;

public class JSDynamicBridge extends WVApiPlugin {
    /**
     * These names are compared with equals, so matching is case-sensitive. The first one is also
     * the name the plugin registers under.
     */
    private static final String JSDynamicBridge  = "JSDynamicBridge";
    private static final String getDynamicInfo  = "getDynamicInfo";
    private static final String switchDynamic  = "switchDynamic";
    private static final String atlasInfo  = "atlasInfo";
    private static final String apkUpdate  = "apkUpdate";
    private static final String testCrash  = "testCrash";
    private static final String testAndFix = "testAndfix";
    private static final String testDynamic = "testDynamic";
    private static final String openDynamic = "openDynamic";

    private static SharedPreferences mSharedPreferences;
    static{
        // Runs when the class loads, so RuntimeVariables.androidApplication must already be set
        // before this class is first used.
        mSharedPreferences = RuntimeVariables.androidApplication.getSharedPreferences("dynamic_switch", Context.MODE_PRIVATE);
    }

    public static void init(){
        WVPluginManager.registerPlugin(JSDynamicBridge, JSDynamicBridge.class,true);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // The flag is cleared and the cache emptied before replying. callback.success runs before
        // the app is stopped, so the page gets its answer first.
        if(action.equals(switchDynamic)){
            //关闭线上动态部署开关并清除缓存
            DynamicTestApi.updateParams.setOnlineUpdateState(false);
            UpdateDataSource.getInstance().clearCache();
            WVResult res = new WVResult();
            // Reports the flag as the string "true" or "false", read back after it was set.
            res.addData("info", String.valueOf(DynamicTestApi.updateParams.onLineUpdateEnabled));
            callback.success(res);
            FrameworkContext.toast("即将关闭线上动态部署开关,之前数据将被清楚...");
            UpdateSettingsActivity.stopApplication(false);
        }else if(action.equals(getDynamicInfo)){
            //获取bundle更新信息
            if(FrameworkContext.sBundleUpdateSuccess){
                WVResult res = new WVResult();
                res.addData("info", "update done......"+readBundleInfo());
                callback.success(res);
            }else{
                WVResult res = new WVResult();
                res.addData("info", "no update!");
                callback.success(res);
            }
        }else if(action.equals(atlasInfo)){
          WVResult res = new WVResult();
          for(Bundle b:Framework.getBundles()){
              // Each bundle adds one entry keyed by its location. The cast throws
              // ClassCastException for any bundle that is not a BundleImpl, and then no reply is
              // sent. The AsyncTask started per bundle only writes a log line.
              res.addData(b.getLocation(),((BundleImpl)b).getArchive().getArchiveFile().getAbsolutePath());
              new AsyncTask<Void,Void,Void>(){
                  @Override
                  protected Void doInBackground(Void... voids) {
                    try{
                        Log.e("AAAAAAAAAAA","Not SUPPORTED AGAIN");
                    }catch (Exception e){

                    }
                      return null;
                  }
              }.execute();
          }
          callback.success(res);
        }else if(action.equals(apkUpdate)){
            WVResult res = new WVResult();
            final MainUpdateData updateData= JSON.parseObject("{\"channelNum\":\"600000\",\"downloadUrl\":\"https://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"etag\":\"c856b0176e2ad65e51bb52e8bbb800f1\",\"httpsUrl\":\"https://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"0ece58004747fca1ed52ee55d7eb68ce\",\"packageUrl\":\"http://download.example/publish/app/5.11.6-34608-2/600000@app_5.11.6.apk\",\"remindCount\":1,\"remindStrategy\":1,\"size\":61296399,\"version\":\"5.11.6\"}",MainUpdateData.class);

            // Clears the cache entry for the same version string as the JSON above, as
            // ApkTestReceiver does for its own version.
            com.taobao.update.apk.cache.ApkCacheHolder.ApkUpdateCache.clear("5.11.6");
            new AsyncTask<Void, Void, Void>(){

                @Override
                protected Void doInBackground(Void... voids) {
                    ApkUpdateTask task = new ApkUpdateTask();
                    task.execute(true, updateData);
                    return null;
                }
            }.execute();
            // Replies at once, without waiting for the APK task to finish.
            callback.success(res);
        }else if(action.equals(testCrash)){
            // The Error leaves execute without any callback reply.
            throw new Error("this is test crash!");
        }else if(action.equals(openDynamic)){
            DynamicTestApi.updateParams.setOnlineUpdateState(true);
            WVResult res = new WVResult();
            res.addData("info", String.valueOf(DynamicTestApi.updateParams.onLineUpdateEnabled));
            callback.success(res);
            FrameworkContext.toast("即将打开线上动态部署开关,之前数据将被清除...");
            // reset runs after the reply and the toast, because it ends the process.
            reset();
        }else{
            return false;
        }
        return true;
    }

    private void reset(){
        // Deletes the application's files directory, then clears the activity stack and kills this
        // process.
        JsBridge.deleteDir(RuntimeVariables.androidApplication.getFilesDir());
        ActivityTaskMgr.getInstance().clearActivityStack();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String readBundleInfo(){
        String           baseVersion      = "";
        String           DynamicVersion   = "";
        String           description      = "";
        int              baseline         = -1;
        DataInputStream dataInputStream  = null;
        File             baseLineDir      = new File(FrameworkContext.getContext().getFilesDir(),"bundleBaseline");
        File             baselineInfoFile = new File(baseLineDir,"baselineInfo");
        if(baselineInfoFile.exists()){
            try {
                // Reads in a fixed order: UTF string, int, UTF string, UTF string. This order must
                // match the way the baselineInfo file was written. If a read fails partway, the
                // values read so far stay and the rest keep their defaults.
                dataInputStream      = new DataInputStream(new BufferedInputStream(new FileInputStream(baselineInfoFile)));
                baseVersion          = dataInputStream.readUTF();
                baseline             = dataInputStream.readInt();
                DynamicVersion       = dataInputStream.readUTF();
                description          = dataInputStream.readUTF();
                dataInputStream.close();
            }catch (Throwable t){
                ThrowableExtension.printStackTrace(t);
            }finally {
                // This finally block also closes the stream when a read failed before the close
                // inside the try.
                if(dataInputStream != null){
                    try{
                        dataInputStream.close();
                    }catch (Throwable ignored){
                    }
                }
            }
        }
        // The description follows DynamicVersion with no separator. With baseVersion "1.0",
        // DynamicVersion "2" and description "x", the result is
        // "baseVersion:1.0--DynamicVersion:2x". With no file it is
        // "baseVersion:--DynamicVersion:".
        return "baseVersion:" + baseVersion + "--" + "DynamicVersion:" + DynamicVersion + description;
    }
}
