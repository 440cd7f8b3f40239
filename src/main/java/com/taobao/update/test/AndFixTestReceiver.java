/*
 * On each broadcast, fetches patch update data from a fixed query URL on an AsyncTask worker
 * thread. When the response has no bundle update part, its update JSON goes into the shared update
 * data source as a scan-sourced entry.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateSourceType;
import com.taobao.update.utils.UpdateUtils;

public class AndFixTestReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context,Intent intent){

        //去请求一个更新信息；
        new AsyncTask<String, Void, PatchUpdateData>(){
            @Override
            protected PatchUpdateData doInBackground(String... strings) {
                PatchUpdateFetcher fetcher = new PatchUpdateFetcher();
                // strings[0] is the single URL passed to execute below. A null result skips the
                // injection, and the task always returns null.
                PatchUpdateData data = fetcher.getUpdateData(strings[0]);

                //test ：模拟一个场景，认为appversion是5.11.8.8
                if(data != null && data.bundleUpdateData == null){
                    UpdateDataSource.getInstance().addUpdateInfo(data.newUpdateJson.replace("5.11.8.8",UpdateUtils.getVersionName()), UpdateSourceType.SCAN, null);
                }
                return null;
            }
        }.execute("http://mtl.example/rpc/apatch/get_data_via_id.json?appVersion=5.11.8.8&patchVersion=434&fileId=7593429&priority=0&projectId=35206&extData=0");
    }
}
