/*
 * Runs dynamic-bundle update tests across app restarts, keeping progress in the "versions" string
 * set of the "onlineVersions" preferences and in a "restart" marker file. With nothing stored, it
 * queries all dynamic info and collects the three-part versions. It sends the lowest one to
 * DynamicTestApi.doUpdate, stores the rest, creates the marker and stops the app. When versions
 * are stored, it updates to the lowest stored one, removes it from the set and stops again. If
 * nothing is collected, doCurrentUpdate checks the update interface, records each BundleUpdateStep
 * through a listener, runs the current build's update and writes the step results to a file. Each
 * chain ends in blockingSubscribe, so onHandleIntent waits on the worker thread.
 */
package com.tmall.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.thread.ThreadHelper;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.mtop.MtopUpdateQuery;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.DynamicTestApi;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.TestDataApi;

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
     * Both fields are read once when this class loads. They hold the same objects as
     * DynamicTestApi's static fields at that moment; if those fields are later reassigned, these
     * keep the old references.
     */
    protected static TestDataApi testDataApi = DynamicTestApi.testDataApi;
    protected static UpdateParams updateParams = DynamicTestApi.updateParams;

    public DynamicTestService() {
        // IntentService uses this name for its worker thread.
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
        // This is the same external "dynamic" directory that DynamicTestReceiver writes its result
        // file into.
        final File restartFile = new File(getExternalFilesDir(null), "dynamic");
        if (!restartFile.exists()) {
            restartFile.mkdirs();
        }
        // Any marker left by an earlier run is removed first. This service creates it again only
        // just before stopping the app after a version step.
        if (new File(restartFile, "restart").exists()) {
            new File(restartFile, "restart").delete();
        }
        // The TreeSet drops duplicate versions and sorts by natural String order, comparing
        // character by character. For example, "1.10.0" sorts before "1.9.0". The set is final
        // because the consumers below capture it.
        final TreeSet<String> versions = new TreeSet<String>();
        // A missing or empty stored set means a fresh pass starts with a full query.
        if (TextUtils.isEmpty(getNextUpdateTo(this))) {
            Observable.just(updateParams)
                    .map(
                            new Function<UpdateParams, JSONObject>() {
                                @Override
                                public JSONObject apply(UpdateParams updateParams) throws Exception {
                                    JSONObject ret = null;
                                    // A null reply is replaced with an object whose "hasUpdate" is
                                    // "false". RxJava 2's map may not emit null, and the consumer
                                    // then simply collects nothing.
                                    ret = testDataApi.queryAllDynamicInfo(updateParams);
                                    Map<String, Object> m = new HashMap<>();
                                    if (ret == null) {
                                        m.put("hasUpdate", "false");
                                        ret = new JSONObject(m);
                                    }
                                    return ret;
                                }
                            })
                    .subscribeOn(Schedulers.single())
                    .blockingSubscribe(
                            new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject o) throws Exception {
                                    JSONObject ret = o;
                                    // Only the exact string "true" counts as an update; any other
                                    // value leaves versions empty.
                                    if (ret != null && ret.getString("hasUpdate").equals("true")) {
                                        JSONArray vers = ret.getJSONArray("versions");
                                        int len = vers.size();
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = vers.getJSONObject(i);
                                            String type = json.getString("type");
                                            String version = json.getString("version");
                                            // 只收集三段式的版本号
                                            String[] splits = version.split("\\.");
                                            if (splits.length > 3) {
                                                continue;
                                            }
                                            if (splits.length == 3) {
                                                versions.add(version);
                                            }
                                        }
                                    }
                                }
                            });
            if (versions.size() == 0) {
                // No three-part version was found, so the current build's update runs instead.
                doCurrentUpdate(restartFile);
            } else {
                // pollFirst removes the lowest version, so the set stored later holds only the
                // remaining ones. For example, from {"1.0.1","1.0.2","1.0.3"}, "1.0.1" is updated
                // and {"1.0.2","1.0.3"} is stored.
                Observable.just(versions.pollFirst())
                        .subscribeOn(Schedulers.single())
                        .map(
                                new Function<String, String>() {
                                    @Override
                                    public String apply(String s) throws Exception {
                                        DynamicTestApi api = new DynamicTestApi();
                                        api.doUpdate(s);
                                        return s;
                                    }
                                })
                        .blockingSubscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        // This runs only after doUpdate has returned, so the
                                        // remaining versions are saved only once this step's
                                        // update has finished.
                                        putVersions(DynamicTestService.this, versions);
                                        try {
                                            // The marker was deleted at the start of this call, so
                                            // createNewFile makes a fresh one. An IOException is
                                            // only logged, and the app is still stopped.
                                            new File(restartFile, "restart").createNewFile();
                                        } catch (IOException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        UpdateSettingsActivity.stopApplication(false);
                                    }
                                });
            }
        } else {
            // Reading the preferences again gives the same lowest stored version as the check
            // above.
            final String version = getNextUpdateTo(this);
            if (!TextUtils.isEmpty(version)) {
                Observable.just(version)
                        .subscribeOn(Schedulers.single())
                        .map(
                                new Function<String, String>() {
                                    @Override
                                    public String apply(String s) throws Exception {
                                        DynamicTestApi api = new DynamicTestApi();
                                        api.doUpdate(s);
                                        return s;
                                    }
                                })
                        .blockingSubscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        // Removes only the version just updated, so the next start
                                        // picks the next lowest. For example, {"1.0.2","1.0.3"}
                                        // becomes {"1.0.3"} after "1.0.2".
                                        removeVersion(DynamicTestService.this, version);
                                        try {
                                            new File(restartFile, "restart").createNewFile();
                                        } catch (IOException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        UpdateSettingsActivity.stopApplication(false);
                                    }
                                });
            } else {
                doCurrentUpdate(restartFile);
            }
        }
    }

    /**
     * Copies the stored set into a TreeSet and returns its lowest entry by string order, or null
     * when nothing is stored. The empty default set covers the first run.
     */
    private String getNextUpdateTo(Context context) {
        String ret = null;
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE);
        Set<String> versions =
                sharedPreferences.getStringSet("versions", new HashSet<String>());
        if (versions != null && versions.size() > 0) {
            ret = new TreeSet<String>(versions).first();
        }
        return ret;
    }

    private void removeVersion(Context context, String version) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE);
        // 返回的集合不能直接修改，复制一份再写回
        Set<String> versions =
                new HashSet<String>(sharedPreferences.getStringSet("versions", new HashSet<String>()));
        versions.remove(version);
        // commit() blocks until the preferences are written, which matters because the app is
        // stopped right after this call.
        sharedPreferences
                .edit()
                .putStringSet("versions", versions)
                .commit();
    }

    /**
     * Overwrites the whole stored set with the one given, here the versions left after pollFirst.
     */
    private void putVersions(Context context, Set<String> versions) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putStringSet("versions", versions)
                .commit();
    }

    private void doCurrentUpdate(final File restartFile) {
        String baseUrl =
                "http://test-platform.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp"
                        + ".json?buildTaskId=%s&sourceVersion=%s";
        // The first %s takes updateParams.buildId and the second takes the installed version name.
        final String url = String.format(baseUrl, updateParams.buildId, com.taobao.update.utils.UpdateUtils
                .getVersionName());
        Observable.just(url)
                .doOnSubscribe(
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable o) throws Exception {
                                // The toast shows only while the subscription is still live.
                                // subscribeOn(mainThread) places the subscription, and so the
                                // toast, on the main thread, and observeOn moves the maps that
                                // follow to the single scheduler.
                                if (!o.isDisposed()) {
                                    FrameworkContext.toast("开始动态更新，" + url);
                                }
                            }
                        })
                .subscribeOn(ThreadHelper.mainThread())
                .observeOn(Schedulers.single())
                .map(
                        new Function<String, JSONObject>() {
                            @Override
                            public JSONObject apply(String s) throws Exception {
                                MtopUpdateQuery query =
                                        new MtopUpdateQuery(FrameworkContext.getContext(),
                                                "TTID_PLACEHOLDER", "APP_GROUP_PLACEHOLDER",
                                                false);
                                // A non-null query result marks STEP0 as successful; null marks it
                                // as failed. The same null test decides the STEP1 report below.
                                JSONObject result = query.queryUpdateInfo();
                                if (result != null) {
                                    BundleUpdateStep.STEP0.success(true);
                                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                                } else {
                                    BundleUpdateStep.STEP0.success(false);
                                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                                }
                                // The listener is registered before the STEP1 notification and
                                // before doUpdate runs. It copies each reported message and flag
                                // into its step, and onUpdateFinish sets STEP7 with an empty
                                // message.
                                BundleUpdater.registUpdateLister(
                                        new BundleUpdater.UpdateStateLister() {
                                            @Override
                                            public void onStateUpdated(
                                                    BundleUpdateStep bundleUpdateStep,
                                                    boolean success, String message) {
                                                bundleUpdateStep.setMsg(message);
                                                bundleUpdateStep.success(success);
                                            }

                                            @Override
                                            public void onUpdateFinish(Boolean success) {
                                                BundleUpdateStep.STEP7.success(success);
                                                BundleUpdateStep.STEP7.setMsg("");
                                            }
                                        });
                                BundleUpdater.notifyUpdateState(BundleUpdateStep.STEP1, result != null,
                                        result != null ? "接口请求成功" : "接口请求失败");
                                return result != null ? result : new JSONObject(); // RxJava 2 passes no null on
                            }
                        })
                .map(
                        new Function<JSONObject, String>() {
                            @Override
                            public String apply(JSONObject o) throws Exception {
                                // This map ignores the JSON it receives and passes the full URL to
                                // doUpdate, where the other paths pass a version string.
                                DynamicTestApi api = new DynamicTestApi();
                                api.doUpdate(url);
                                return url;
                            }
                        })

                .blockingSubscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String o) throws Exception {
                                {
                                    try {
                                        // Every step is serialized as JSON into the same file
                                        // DynamicTestReceiver writes. If writing throws, the
                                        // exception is logged and stopApplication is skipped.
                                        JsBridge.writeFile(JSON.toJSONString(BundleUpdateStep.values()),
                                                new File(restartFile,
                                                        "dynamic_result_temp.txt"));
                                        UpdateSettingsActivity.stopApplication(false);
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            }
                        });
    }

}
