/*
 * Routes update requests to the APK or bundle update flows. In doUpdate, a URL starting with
 * "http" fetches data through UpdateTestHelper and then either stores the JSON and fills Atlas
 * bundle entries, or runs the bundle flow directly. Any other non-empty string queries one
 * explicit dynamic version. An empty string checks recent data, tries the main APK update first,
 * and tries a bundle update only when no newer APK exists. getValue never returns null, and it
 * returns a stored entry only when that entry is valid with a non-null value. The other lifecycle
 * callbacks do nothing.
 */
package com.taobao.update.adapter.impl;

import android.content.pm.ApplicationInfo;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.update.adapter.UpdateLifecycle;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.BundleUpdateFlowController;
import com.taobao.update.datasource.BundleData;
import com.taobao.update.datasource.Result;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.local.UpdateInfo;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.sdk.R;
import com.taobao.update.test.TestData;
import com.taobao.update.test.UpdateTestHelper;
import com.taobao.update.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Set;

public final class UpdateLifeCycleImpl implements UpdateLifecycle {


    @Override
    public final void doUpdate(String url, boolean isManual) {
        if(!TextUtils.isEmpty(url)) {
            // The "http" prefix also matches https URLs.
            if (url.startsWith("http")) {
                //来自扫一扫，或者其他完整的下载地址更新(动态部署)
                Log.d("updater", ">>>> triggerBundleDownload");
                UpdateRuntime.notifyUpdateState("request", "开始动态部署，" + url);
                TestData test = new UpdateTestHelper().getUpdateData(url);
                // Null test data means the fetch failed; the only action is a state notification.
                if (test == null) {
                    UpdateRuntime.notifyUpdateState("request", "获取接口数据失败，" + url);
                } else if (test.bundleUpdateData == null) {
                    UpdateDataSource.getInstance().addUpdateInfo(test.newUpdateJson, UpdateConstant.SCAN, null);
                    persistAtlas(test.newUpdateJson);
                } else {
                    new BundleUpdateFlowController().execute(test.bundleUpdateData, true, UpdateConstant.SCAN);
                }
            } else {
                //指定版本的动态部署
                UpdateInfo.UpdateData data = getValue(
                        UpdateDataSource.getInstance().queryExplicitVersionDynamicInfo(url),
                        "dynamic");
                // This explicit-version path always counts as user-triggered, and doBundleUpdate
                // ignores a null value.
                doBundleUpdate(data.value,true, data.from);
            }
        }else{
            //版本检查更新
            boolean checkMain = false;
            try {
                // Passes the negation of isManual, so automatic checks pass true and manual checks
                // pass false.
                Result<UpdateInfo> checkUpdateResult = UpdateDataSource.getInstance().getRecentData(isManual?false:true);
                //1.main update
                UpdateInfo.UpdateData data = getValue(checkUpdateResult, "main");
                // doApkUpdate returns true whenever a newer main version exists, and that skips
                // the bundle step below.
                checkMain = doApkUpdate(data.value,isManual);

                //2.bundle update
                if(!checkMain){
                    data = getValue(checkUpdateResult,"dynamic");
                    // A bundle update counts as user-triggered only when its data came from SCAN.
                    doBundleUpdate(data.value, UpdateConstant.SCAN.equals(data.from), data.from);
                }
            }catch (Throwable e){
                //ignore
            }
        }
    }

    private static UpdateInfo.UpdateData  getValue(Result<UpdateInfo> checkUpdateResult,String key){
        UpdateInfo.UpdateData data = new UpdateInfo.UpdateData();
        if(checkUpdateResult != null && checkUpdateResult.data != null && checkUpdateResult.data.updateList != null){
            UpdateInfo.UpdateData temp = checkUpdateResult.data.updateList.get(key);
            // An entry marked invalid or holding a null value is treated the same as a missing
            // key.
            if(temp != null && temp.valid && temp.value != null){
                data = temp;
            }
        }
        return data;
    }

    /**
     * Returns true once the offered version is greater than the installed version name, even if
     * the conversion or the flow below then throws. When no update is found, it shows a "no
     * update" toast only for user-triggered checks.
     */
    public final boolean doApkUpdate(JSONObject updateInfo, boolean userTriggered) {
        boolean needUpdate = false;
        if (updateInfo != null && UpdateUtils.greaterThen(updateInfo.getString("version"), UpdateUtils.getVersionName())) {
            needUpdate = true;

            try {
                MainUpdateData mainUpdateData = UpdateUtils.toJavaObject(updateInfo, MainUpdateData.class);
                //TODO TEST Delete in online release :-)
                File UT_FILE = new File("/sdcard/test_pri.txt");
                // Only when this file exists and the app is debuggable, the first line overrides
                // remindStrategy and the second overrides remindCount; errors while reading are
                // ignored.
                if (UT_FILE.exists() && (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    BufferedReader br = null;
                    try {
                        FileReader reader = new FileReader(UT_FILE);
                        br = new BufferedReader(reader);
                        String remind = br.readLine().trim();

                        Log.e("update", " FIXME delete before release ... " + remind);

                        if (remind != null) {
                            mainUpdateData.remindStrategy = Integer.valueOf(remind);
                            String str = br.readLine().trim();

                            if (str != null) {
                                mainUpdateData.remindCount = Integer.valueOf(str);
                            }
                        }
                    } catch (Throwable e) {
                        //ignore
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
                //TODO END



                Log.e("main_update", JSON.toJSONString(mainUpdateData));
                ApkUpdateFlowController controller = new ApkUpdateFlowController();
                controller.execute(userTriggered, mainUpdateData);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

        } else {
            if (userTriggered) {
                UpdateRuntime.toast(UpdateUtils.getString(R.string.notice_noupdate));
            }
        }
        return needUpdate;
    }

    public final void doBundleUpdate( JSONObject bundleObject, boolean userTriggered, String from) {
        try {
            // Runs only when there is data, Atlas does not need a restart, and either online
            // updates are enabled or the user triggered the update.
            if (bundleObject != null && !Framework.needRestart && (UpdateRuntime.sUpdateParams.onLineUpdateEnabled || userTriggered)) {

                // The presence of a "rollback" key triggers a rollback, whatever its value, using
                // an otherwise-default BundleUpdateData.
                if (bundleObject.containsKey("rollback")) {
                    BundleUpdateData data = new BundleUpdateData();
                    data.rollback = true;
                    new BundleUpdateFlowController().execute(data, userTriggered, from);
                } else {
                    JSONArray bundleList = bundleObject.getJSONArray("bundles");
                    if( bundleList != null && !bundleList.isEmpty()) {
                        // Only the first element of "bundles" is used; an empty or missing array
                        // does nothing.
                        BundleUpdateData bundleUpdateData = UpdateUtils.toJavaObject(bundleList.getJSONObject(0), BundleUpdateData.class);
                        new BundleUpdateFlowController().execute(bundleUpdateData, userTriggered, from);
                    }
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    public final void doOthers(JSONObject newUpdateJson) {
    }

    @Override
    public final void onForeground() {

    }

    @Override
    public final void afterUpdate() {
    }

    @Override
    public final void onBackground() {
    }

    @Override
    public final void onExit() {

    }

    /**
     * Reads the "data" object of the JSON. When "hasUpdate" is missing or false, each array-valued
     * key is taken as a bundle list, and the fields md5, name, packageUrl, version and size fill
     * Atlas bundle entries that have no URL yet.
     */
    private static void persistAtlas(String jsonData){
        if(!TextUtils.isEmpty(jsonData)) {
            boolean persist = false;
            try {
                JSONObject object = JSON.parseObject(jsonData);

                if( object != null && !object.isEmpty() && object != null && object.get("data") != null ) {
                    object = object.getJSONObject("data");
                    if (object.containsKey("hasUpdate")) {
                        persist = object.getBoolean("hasUpdate");
                    }
                    // A missing "hasUpdate" leaves persist false, so the bundle arrays are still
                    // merged.
                    if(!persist) {
                        Set<String> set = object.keySet();
                        for (String key : set) {
                            Object obj = object.get(key);
                            if (obj != null && obj instanceof JSONArray) {
                                JSONArray array = (JSONArray) obj;
                                BundleData data = new BundleData();
                                data.bundles = new ArrayList<BundleData.Item1>();
                                for (int i = 0; i < array.size(); i++) {
                                    // Each element is cast to JSONObject and its size is parsed
                                    // from a string; any failure ends the whole method in the
                                    // catch below.
                                    JSONObject obtemp = (JSONObject) array.get(i);
                                    BundleData.Item1 temp = new BundleData.Item1();
                                    temp.md5 = obtemp.getString("md5");
                                    temp.name = obtemp.getString("name");
                                    temp.url = obtemp.getString("packageUrl");
                                    temp.version = obtemp.getString("version");
                                    temp.size = Integer.valueOf(obtemp.getString("size"));
                                    data.bundles.add(temp);
                                }
                                if(data.bundles != null && data.bundles.size() > 0 ){
                                    //Update to bundle info
                                    boolean needUpdate = false;
                                    for(BundleData.Item1 item: data.bundles){
                                        String name = item.name;
                                        if(!TextUtils.isEmpty(name)){
                                            BundleListing.BundleInfo info = AtlasBundleInfoManager.instance().getBundleInfo(name);
                                            // Only bundles Atlas already knows are changed, and
                                            // only when they have no URL, so existing URLs are
                                            // never overwritten.
                                            if(info != null && TextUtils.isEmpty(info.getUrl())){
                                                info.setSize(item.size);
                                                info.setUrl(item.url);
                                                info.setMd5(item.md5);
                                                // An existing name is kept; the item's name fills it
                                                // only when it is blank.
                                                if(TextUtils.isEmpty(info.getName())) {
                                                    info.setName(item.name);
                                                }
                                                info.setVersion(item.version);
                                                info.setDesc("");
                                                needUpdate = true;
                                            }
                                        }
                                    }
                                    if(needUpdate) {
                                        // Saves the whole bundle list under the current version
                                        // name, shows a completion toast, and stops at the first
                                        // array that changed anything.
                                        AtlasBundleInfoManager.instance().persistListToFile(AtlasBundleInfoManager.instance().getBundleInfo(), UpdateUtils.getVersionName());
                                        Toast.makeText(RuntimeVariables.androidApplication, "bundle下载完成!", Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Throwable e){
                ThrowableExtension.printStackTrace(e);
            }

        }
    }
}
