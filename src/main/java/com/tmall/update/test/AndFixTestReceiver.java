/*
 * Handles a broadcast by fetching patch data from a fixed test endpoint on an AsyncTask background
 * thread. When the reply carries no bundle update, its JSON is queued in UpdateDataSource as a
 * SCAN-sourced update.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateSourceType;
import com.taobao.update.utils.UpdateUtils;

public class AndFixTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AsyncTask<String, Void, Void>() {

                        @Override
                        protected Void doInBackground(java.lang.String... strings) {
                            JavaXmlHttpBridge request =new JavaXmlHttpBridge();
                            // The URL given to execute arrives here as strings[0], so
                            // getUpdateData runs off the main thread.
                            BridgeUtils result = request.getUpdateData(strings[0]);

                            if (result != null && result.bundleUpdateData == null){
                                // Only results without bundleUpdateData get here. Each occurrence
                                // of the fixed version literal in newUpdateJson is replaced with
                                // the running app's version name, so the queued JSON names the
                                // installed version.
                                UpdateDataSource.getInstance().addUpdateInfo(result.newUpdateJson.replace("5.11.8.8", UpdateUtils.getVersionName()), UpdateSourceType.SCAN,null);
                            }
                            return null;
                        }
                    }
                .execute("http://test-platform.example/rpc/apatch/get_data_via_id.json?appVersion=5.11.8.8&patchVersion=434&fileId=7593429&priority=0&projectId=35206&extData=0");
    }
}
