/*
 * Deletes every object under a directory prefix on a worker thread and then reports the outcome on
 * the UI thread. It lists keys under the prefix in pages, deletes each page with one multi-delete
 * request, and follows the listing's next marker until none is returned. A non-200 reply, reported
 * per-key failures or any exception marks the run as failed. At the end it posts DeleteDirFailure
 * or DeleteDirSuccess, each of which reads the fragment and prefix from this task.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.text.TextUtils;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;

import java.util.ArrayList;
import java.util.List;

public class DeleteDirTask implements Runnable {
    public final ObjectListFragment fragment;
    public final String directoryPrefix;
    /**
     * Holds the listing position for the next page. It starts as null, meaning the first page, and
     * after a page null means no further page.
     */
    public String nextMarker;
    /**
     * Serves as both the listing page size and the delete batch size, so one multi-delete request
     * never holds more than 100 keys.
     */
    public final int maxKeys;

    public DeleteDirTask(ObjectListFragment fragment, String prefix) {
        this.fragment = fragment;
        this.directoryPrefix = prefix;
        this.nextMarker = null;
        this.maxKeys = 100;
    }

    @Override
    public void run() {
        boolean hasDeleteFailure = false;
        // The loop's condition is the only place that checks nextMarker. A continue after a failed
        // page jumps there, so later pages are still deleted. An exception breaks out and leaves
        // the remaining pages in place.
        do {
            try {
                ListObjectsRequest requestList = new ListObjectsRequest(fragment.bucketName);
                requestList.setPrefix(directoryPrefix);
                requestList.setMarker(nextMarker);
                requestList.setMaxKeys(maxKeys);
                ListObjectsResult listResult = fragment.ossClient.listObjects(requestList);
                // A null listing ends the loop without marking a failure, so the run then reports
                // success.
                if(null == listResult) {
                    break;
                }

                // 设置下次marker
                if(listResult.getNextMarker() != null){
                    nextMarker = listResult.getNextMarker();
                } else {
                    nextMarker = null;
                }

                List<OSSObjectSummary> objectSummaryList = listResult.getObjectSummaries();
                // An empty page also ends the loop without a failure, even if a marker was
                // returned.
                if(null == objectSummaryList || objectSummaryList.size() <= 0) {
                    break;
                }
                List<String> objectKeyList = new ArrayList<>();
                for(OSSObjectSummary s : objectSummaryList) {
                    if(null != s && !TextUtils.isEmpty(s.getKey())){
                        objectKeyList.add(s.getKey());
                    }
                }

                // The third argument is the SDK's quiet flag, so the result lists only the keys
                // that failed.
                DeleteMultipleObjectRequest deleteRequest = new DeleteMultipleObjectRequest(fragment.bucketName, objectKeyList, Boolean.TRUE);
                DeleteMultipleObjectResult deleteResult = fragment.ossClient.deleteMultipleObject(deleteRequest);
                // Failure is recorded but the loop goes on to the next page when there is one.
                if(deleteResult == null || deleteResult.getStatusCode() != 200){
                    hasDeleteFailure = true;
                    continue;
                }

                List<String> failedList = deleteResult.getFailedObjects();
                if(failedList != null && failedList.size()>0){
                    hasDeleteFailure = true;
                    continue;
                }
            }catch (ClientException e) {
                // Client and service errors show their message and stop the loop. Keys on pages
                // not yet listed stay undeleted.
                AliyunUI.showNewToast(e.getMessage(), 2);
                hasDeleteFailure = true;
                break;
            } catch (ServiceException e) {
                AliyunUI.showNewToast(e.getMessage(), 2);
                hasDeleteFailure = true;
                break;
            }catch (Exception e){
                // Any other exception also stops the loop and counts as a failure, but shows no
                // message.
                hasDeleteFailure = true;
                break;
            }
        }while (null != nextMarker);

        // The outcome is posted to the UI thread because both result classes touch dialogs and the
        // list.
        if (!hasDeleteFailure) {
            MainLooper.runOnUiThread(new DeleteDirSuccess(this));

        } else {
            MainLooper.runOnUiThread(new DeleteDirFailure(this));
        }
    }
}
