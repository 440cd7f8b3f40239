/*
 * Handles a broadcast by setting a flag in the "dynamic_test" preferences and running one RPC call
 * to a fixed dynamic-bundle URL on RxJava's single scheduler. It then records the outcome. A
 * failed result marks STEP7 as failed, every BundleUpdateStep value is written as JSON to a file
 * under the external files directory, and the activity stack is cleared before the app is stopped.
 * An exception from the request goes to the error consumer, which only prints it.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.activity.ActivityStackManager;
import com.taobao.update.framework.UpdateResult;
import com.taobao.update.result.BundleUpdateStep;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class DynamicTestReceiver extends BroadcastReceiver {

    /**
     * The two literals are joined at compile time into the one URL passed to
     * RpcClientBridge.execute.
     */
    public static final String dynamicTestUrl = "http://test-platform.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp" +
            ".json?baseVersion=7.6.2.10&muppFileId=22046088&buildTaskId=3358951&sourceVersion=";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Observable.create(new ObservableOnSubscribe<UpdateResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateResult> emitter) throws Exception {
                SharedPreferences sharedPreferences=context.getSharedPreferences("dynamic_test",Context.MODE_PRIVATE);
                // commit() writes synchronously, so the flag is stored before the request starts
                // on the single-scheduler thread.
                sharedPreferences.edit().putBoolean("dynamic_test_key",true).commit();
                // Emits the single RPC result. If execute throws, the exception reaches the
                // Throwable consumer instead.
                emitter.onNext(RpcClientBridge.execute(dynamicTestUrl));
            }
        }).subscribeOn(Schedulers.single()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((UpdateResult)o);
            }

            public void handleResult(UpdateResult result) throws Exception {
                    // Only failure changes STEP7; on success STEP7 is written with whatever state
                    // it already holds.
                    if (!result.success) {
                        BundleUpdateStep.STEP7.success(false);
                        BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                    }
                    File restartFile = new File(context.getExternalFilesDir(null), "dynamic");
                    restartFile.mkdirs();
                    // Uses the same directory and file name as DynamicTestService.doCurrentUpdate.
                    // The step results are serialized before the activity stack is cleared and the
                    // app is stopped.
                    JsBridge.writeFile(JSON.toJSONString(BundleUpdateStep.values()), new File(restartFile,
                            "dynamic_result_temp.txt"));
                    ActivityStackManager.getInstance().clearActivityStack();
                    UpdateSettingsActivity.stopApplication(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }
}
