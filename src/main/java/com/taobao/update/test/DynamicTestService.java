/*
 * Runs a dynamic deployment test on the IntentService worker thread. A "restart" marker file and
 * an "onlineVersions" string set in shared preferences carry state across app restarts. With
 * nothing stored, it queries the test API, keeps three-part versions, applies the smallest, stores
 * the rest and stops the app. With a stored version, it applies and removes the smallest one, then
 * stops again. When neither path has a version, a fixed-URL update records every BundleUpdateStep
 * to a file. Each chain ends in blockingSubscribe, so its work finishes before onHandleIntent
 * returns.
 */
package com.taobao.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.schedulers.ThreadHelper;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.mtop.MtopUpdateQuery;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.DynamicTestApi;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.TestDataApi;
import com.taobao.update.utils.UpdateUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DynamicTestService extends IntentService {

    /**
     * These are static references to DynamicTestApi's objects. updateParams feeds both the version
     * query and the buildId in doCurrentUpdate.
     */
    protected static TestDataApi testDataApi = DynamicTestApi.testDataApi;
    protected static UpdateParams updateParams = DynamicTestApi.updateParams;

    /**
     * The string names the worker thread IntentService creates. onHandleIntent runs there, one
     * intent at a time.
     */
    public DynamicTestService() {
        super("dynamictest");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final File dynamicDir = new File(getExternalFilesDir(null), "dynamic");
        if(!dynamicDir.exists())
            dynamicDir.mkdirs();
        // A marker is created just before each stopApplication call below; one left from an
        // earlier run is removed here.
        if(new File(dynamicDir,"restart").exists()){
            new File(dynamicDir,"restart").delete();
        }


        // TreeSet keeps natural String order, so pollFirst takes the lexicographically smallest
        // version: "10.0.1" sorts before "9.1.0".
        final TreeSet<String> versions = new TreeSet<String>();

        //判断是否需要走拉取bundlelist的流程；
        if(TextUtils.isEmpty(getNextUpdateTo(this))){
            Observable.just(updateParams).map(new Function<UpdateParams, JSONObject>() {
                @Override
                public JSONObject apply(UpdateParams updateParams) throws Exception {
                    JSONObject resObj = testDataApi.queryAllDynamicInfo(updateParams);
                    Map<String,Object> data = new HashMap<String,Object>();
                    // A null response becomes {"hasUpdate":"false"}, because RxJava 2 rejects a
                    // null from map. The consumer then returns without adding any versions.
                    if(resObj == null){
                        data.put("hasUpdate", "false");
                        resObj = new JSONObject(data);
                    }
                    return resObj;
                }
            }).subscribeOn(Schedulers.single()).blockingSubscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    // Only the exact string "true" proceeds. Any other value leaves versions
                    // empty, which routes to doCurrentUpdate below.
                    if(jsonObject == null || !jsonObject.getString("hasUpdate").equals("true"))
                        return;
                    JSONArray jsonArray = jsonObject.getJSONArray("versions");
                    int length = jsonArray.size();
                    for(int i=0;i< length;i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        jsonObject1.getString("type");
                        //append bundle update versions
                        String version = jsonObject1.getString("version");
                        if(version.split("\\.").length <= 3){
                            if(version.split("\\.").length == 3)
                                versions.add(version);
                        }
                    }
                }
            });
            //判断有没有需要老流程走的base升级；
            //没有则走老流程；
            if(versions.size() == 0){
                //云端无版本，走之前流程；
                doCurrentUpdate(dynamicDir);
            }else{
                // Only the smallest version is applied in this run. The remainder is stored by
                // putVersions, so later runs take the else branch and apply one per restart.
                Observable.just(versions.pollFirst()).subscribeOn(Schedulers.single()).map(new Function<String, String>() {
                    @Override
                    public String apply(String version) throws Exception {
                        DynamicTestApi testApi = new DynamicTestApi();
                        testApi.doUpdate(version);
                        return version;
                    }
                }).blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // This runs after pollFirst, so the stored set excludes the version just
                        // applied. For example, {"1.0.1","1.0.2"} applies "1.0.1" and stores
                        // {"1.0.2"}.
                        putVersions(DynamicTestService.this,versions);
                        try{
                            new File(dynamicDir,"restart").createNewFile();
                        }catch (IOException e1){
                            e1.printStackTrace();
                        }
                        // The stored set and the restart marker are both written before the app is
                        // stopped.
                        UpdateSettingsActivity.stopApplication(false);
                    }
                });
            }
        }else{
            //有需要更新到的bundle
            final String version = getNextUpdateTo(DynamicTestService.this);
            if(!TextUtils.isEmpty(version)){
                Observable.just(version).subscribeOn(Schedulers.single()).map(new Function<String, String>() {
                    @Override
                    public String apply(String result) throws Exception {
                        //走流程
                        DynamicTestApi testApi = new DynamicTestApi();
                        testApi.doUpdate(version);
                        return version;
                    }
                }).blockingSubscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Removing the applied version before stopping lets each run move to the
                        // next stored one. Once the set is empty, the next run queries the API
                        // again.
                        removeVersion(DynamicTestService.this,version);
                        try{
                            new File(dynamicDir,"restart").createNewFile();
                        }catch (IOException e1){
                            e1.printStackTrace();
                        }
                        UpdateSettingsActivity.stopApplication(false);
                    }
                });

            }else{
                doCurrentUpdate(dynamicDir);
            }
        }

    }

    /**
     * Returns the smallest stored version in String order, or null when the set is empty or
     * absent.
     */
    private String getNextUpdateTo(Context context){
        Set<String> versions = context.getSharedPreferences("onlineVersions",MODE_PRIVATE).getStringSet("versions",new HashSet<String>());
        if(versions != null && versions.size() > 0){
            String version = new TreeSet<String>(versions).first();
            return version;
        }else
            return null;

    }

    private void removeVersion(Context context,String version){
        // copy the stored set: changing the instance returned by getStringSet would not be persisted
        Set<String> versions = new HashSet<String>(context.getSharedPreferences("onlineVersions",MODE_PRIVATE).getStringSet("versions",new HashSet<String>()));
        versions.remove(version);
        context.getSharedPreferences("onlineVersions",MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }

    private void putVersions(Context context,Set<String> versions){
        // Replaces the whole stored set with the given one, written synchronously by commit.
        context.getSharedPreferences("onlineVersions",MODE_PRIVATE).edit().putStringSet("versions",versions).commit();
    }

    /**
     * file is the dynamic directory where the step results are written.
     */
    private void doCurrentUpdate(final File file){
        final String url = String.format(
                "http://mtl.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s"
                ,updateParams.buildId,UpdateUtils.getVersionName());
        // subscribeOn(main thread) makes the doOnSubscribe toast run on the main thread. observeOn
        // then moves the query and the update onto the single scheduler.
        Observable.just(url).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if(!disposable.isDisposed())
                    FrameworkContext.toast("开始动态更新，"+url);
            }
        })
                .subscribeOn(ThreadHelper.mainThread())
                .observeOn(Schedulers.single())
                .map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                // The query uses fixed arguments. Its outcome sets STEP0 here and STEP1 through
                // notifyUpdateState below.
                MtopUpdateQuery updateRequest = new MtopUpdateQuery(FrameworkContext.getContext(), "6000000@taobao_android_6.0.0", "taobao4android", false);
                JSONObject result = updateRequest.queryUpdateInfo();
                if(result != null){
                    BundleUpdateStep.STEP0.success(true);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                }else{
                    BundleUpdateStep.STEP0.success(false);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                }
                // The listener writes each reported message and success flag onto the given step
                // constant, and the finish result onto STEP7. That is how values() later carries
                // them into the result file.
                BundleUpdater.registUpdateLister(new BundleUpdater.UpdateStateLister() {
                    @Override
                    public void onStateUpdated(BundleUpdateStep updateStep, boolean success,String msg) {
                        updateStep.setMsg(msg);
                        updateStep.success(success);
                    }

                    @Override
                    public void onUpdateFinish(Boolean success) {
                        BundleUpdateStep.STEP7.success(success);
                        BundleUpdateStep.STEP7.setMsg("");
                    }
                });
                //记录MTOP请求结果；
                BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1,result != null,result != null ? "接口请求成功" : "接口请求失败");
                return result != null ? result : new JSONObject(); // RxJava 2 passes no null on
            }
        }).map(new Function<JSONObject, String>() {
            @Override
            public String apply(JSONObject result) throws Exception {
                DynamicTestApi testApi = new DynamicTestApi();
                // doUpdate receives the fixed URL, not the query result passed in.
                testApi.doUpdate(url);
                return url;
            }
        })
                .blockingSubscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                try {
                    // Step results are written before the app is stopped. An exception in either
                    // is printed here rather than reaching an Rx error handler.
                    TestFileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(file,"dynamic_result_temp.txt"));
                    UpdateSettingsActivity.stopApplication(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



}
