/*
 * Runs one dynamic bundle deployment test when the broadcast arrives. It sets a flag in the
 * "dynamic_test" preferences, then fetches and applies bundle data from a fixed URL on RxJava's
 * single scheduler. Every BundleUpdateStep is then written as JSON to a result file under the
 * external "dynamic" folder, and the application is stopped. A failed result marks STEP7 as failed
 * before the file is written. Errors thrown in the chain are only printed.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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

public class DynamicTestReceiver extends BroadcastReceiver{

    /**
     * The URL ends with an empty sourceVersion parameter and is passed to the fetcher unchanged.
     */
    public static final String dynamicTestUrl = "http://mtl.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?baseVersion=7.10.10.1&muppFileId=25168797&buildTaskId=10218157&sourceVersion=";

    @Override
    public void onReceive(final Context context,Intent intent){
        Observable.create(new ObservableOnSubscribe<UpdateResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateResult> emitter) throws Exception {
                // commit() writes synchronously, so the flag is stored before the fetch starts.
                context.getSharedPreferences("dynamic_test",Context.MODE_PRIVATE).edit().putBoolean("dynamic_test_key",true).commit();
                emitter.onNext(DynamicBundleFetcher.execute(dynamicTestUrl));
            }
        }).subscribeOn(Schedulers.single()).subscribe(new Consumer<UpdateResult>() {
            @Override
            public void accept(UpdateResult updateResult) throws Exception {
                if(!updateResult.success){
                    BundleUpdateStep.STEP7.success(false);
                    BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                }

                //写文件记录结果；
                File dir = new File(context.getExternalFilesDir(null),"dynamic");
                dir.mkdirs();
                // The whole enum is serialized, so each step's success flag and message set during
                // the run, including STEP7 above, end up in the file.
                TestFileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(dir,"dynamic_result_temp.txt"));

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
