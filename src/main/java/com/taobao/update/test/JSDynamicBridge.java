/*
 * Registers a JavaScript bridge plugin whose execute method dispatches on the action name to test
 * operations. These toggle the online update switch, report bundle update status from a baseline
 * info file, list installed bundles with their archive paths, start a fixed APK update, or throw a
 * test crash. Other action names return false. Handled actions answer through the success callback
 * and return true, except testCrash, which throws. Closing the switch stops the app, and opening
 * it wipes the files directory and kills the process.
 */
package com.taobao.update.test;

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
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.apk.ApkUpdateTask;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.cache.ApkCacheHolder;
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
     * Each action name is compared with equals against execute's first argument; this one is also
     * the plugin name used in init.
     */
    private static final String JSDynamicBridge = "JSDynamicBridge";
    private static final String getDynamicInfo = "getDynamicInfo";
    private static final String atlasInfo = "atlasInfo";
    private static final String testCrash = "testCrash";
    private static final String testAndFix = "testAndfix";
    private static final String testDynamic = "testDynamic";
    private static final String apkUpdate = "apkUpdate";
    private static final String switchDynamic = "switchDynamic";
    private static final String openDynamic = "openDynamic";

    /**
     * This is initialized when the class loads, so RuntimeVariables.androidApplication must
     * already be set.
     */
    private static SharedPreferences mSharedPreferences = RuntimeVariables.androidApplication.getSharedPreferences("dynamic_switch",Context.MODE_PRIVATE);

    public static void init(){
        // This must run before pages can call this plugin's actions by that name.
        WVPluginManager.registerPlugin(JSDynamicBridge,JSDynamicBridge.class,true);
    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        if(s.equals(switchDynamic)){
            //关闭开关
            DynamicTestApi.updateParams.setOnlineUpdateState(false);
            // The cache is cleared after the switch goes off. The new switch value is reported
            // before the app is stopped.
            UpdateDataSource.getInstance().clearCache();

            WVResult result = new WVResult();
            result.addData("info",String.valueOf(DynamicTestApi.updateParams.onLineUpdateEnabled));
            wvCallBackContext.success(result);
            FrameworkContext.toast("即将关闭线上动态部署开关,之前数据将被清楚...");
            UpdateSettingsActivity.stopApplication(false);
        }else if(s.equals(getDynamicInfo)){
            if(FrameworkContext.sBundleUpdateSuccess){
                WVResult result = new WVResult();
                // The bundle update flag chooses between the baseline info text and a fixed "no
                // update!" message.
                result.addData("info","update done......"+readBundleInfo());
                wvCallBackContext.success(result);
            }else{
                WVResult result = new WVResult();
                result.addData("info","no update!");
                wvCallBackContext.success(result);
            }
        }else if(s.equals(atlasInfo)){
            WVResult result = new WVResult();
            for(Bundle bundle : Framework.getBundles()){

                // Maps each bundle's location to its archive file path. The cast requires every
                // bundle from getBundles to be a BundleImpl.
                result.addData(bundle.getLocation(),((BundleImpl)bundle).getArchive().getArchiveFile().getAbsolutePath());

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
            wvCallBackContext.success(result);
        }else if(s.equals(apkUpdate)){
            WVResult result = new WVResult();

            String updateDataString = "{\"channelNum\":\"600000\",\"downloadUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"etag\":\"c856b0176e2ad65e51bb52e8bbb800f1\",\"httpsUrl\":\"https://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"0ece58004747fca1ed52ee55d7eb68ce\",\"packageUrl\":\"http://appdownload.example/publish/app4android/5.11.6-34608-2/600000@app_android_5.11.6.apk\",\"remindCount\":1,\"remindStrategy\":1,\"size\":61296399,\"version\":\"5.11.6\"}";

            final MainUpdateData updateData = JSON.parseObject(updateDataString,MainUpdateData.class);

            //测试前，先把缓存的apk都删除；
            ApkCacheHolder.ApkUpdateCache.clear("5.11.6");
            // Success is reported right away with an empty result, without waiting for the
            // download on the worker thread.
            new AsyncTask<Void,Void,Void >(){

                @Override
                protected Void doInBackground(Void... voids) {

                    new ApkUpdateTask().execute(true,updateData);

                    return null;
                }
            }.execute();

            wvCallBackContext.success(result);

        }else if(s.equals(testCrash)){
            // This is thrown as an Error, so it propagates out of execute instead of returning.
            throw new Error("this is test crash!");
        }else if(s.equals(openDynamic)){
            DynamicTestApi.updateParams.setOnlineUpdateState(true);

            WVResult result = new WVResult();
            result.addData("info",String.valueOf(DynamicTestApi.updateParams.onLineUpdateEnabled));
            wvCallBackContext.success(result);
            FrameworkContext.toast("即将打开线上动态部署开关,之前数据将被清除...");

            // reset kills the process, so the return true below is not reached for this action.
            reset();
        }else{
            return false;
        }


        return true;
    }


    /**
     * Deletes the app's files directory, which also removes the baseline info that readBundleInfo
     * reads. It then clears the activity stack and kills the current process.
     */
    private void reset(){
        //清空缓存
        TestFileUtils.deleteDir(RuntimeVariables.androidApplication.getFilesDir());

        ActivityTaskMgr.getInstance().clearActivityStack();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Expects the baseline info in DataInput layout: a UTF base version, an int that is skipped,
     * then UTF dynamic version and info. Fields not yet read when an error occurs stay empty.
     */
    private String readBundleInfo(){
        File file = new File(FrameworkContext.getContext().getFilesDir(),"bundleBaseline");
        File infoFile = new File(file,"baselineInfo");
        String baseVersion = "";
        String dynamicVersion = "";
        String dynamicInfo = "";
        // A missing file yields "baseVersion:--DynamicVersion:" with all fields empty.
        if(infoFile.exists()){
            DataInputStream inputStream = null;
            try{
                inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(infoFile)));
                baseVersion = inputStream.readUTF();
                inputStream.readInt();
                dynamicVersion = inputStream.readUTF();
                dynamicInfo = inputStream.readUTF();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }finally {
                if(inputStream != null){
                    try{
                        inputStream.close();
                    }catch (Throwable ignored){
                    }
                }
            }
        }
        return "baseVersion:"+baseVersion+"--DynamicVersion:"+dynamicVersion+dynamicInfo;
    }

}
