/*
 * Deletes one object from an OSS bucket on a background thread and reports the outcome to an
 * OSSTaskResultListener. The constructor builds the delete request from the bucket and key, and
 * start() passes that request to execute. doInBackground sends it, and onPostExecute then calls
 * sucess or fail on the listener.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;

public class DeleteFileTask extends AsyncTask<DeleteObjectRequest, Void, Boolean> {

    public OSSClient client;
    public OSSTaskResultListener<Boolean> listener;
    public String bucketName;
    public String objectKey;
    public DeleteObjectRequest request;

    public DeleteFileTask(OSSClient client, String bucketName, String objectKey, OSSTaskResultListener<Boolean> listener) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.client = client;
        this.listener = listener;
        request = new DeleteObjectRequest(this.bucketName, this.objectKey);
    }

    @Override
    public Boolean doInBackground(DeleteObjectRequest... params) {
        // Without a client, no request is sent and the task ends as a failure.
        if (client == null) {
            return false;
        }
        boolean result = false;
        try {
            DeleteObjectResult deleteResult = client.deleteObject(params[0]);
            // 204 No Content means the object was deleted
            if (deleteResult.getStatusCode() == 204) {
                result = true;
            }
        } catch (Exception e) {
            // Any exception from the SDK call reports failure, since result is still false at this
            // point.
            return result;
        }
        return result;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A null result counts as a failure just like false, and the listener then gets a fixed
        // failure message.
        if (aBoolean != null && aBoolean) {
            if (listener != null) {
                listener.sucess(true);
            }
        } else {
            if (listener != null) {
                listener.fail("删除文件失败");
            }
        }
    }

    /**
     * Sends the request built at construction. As with any AsyncTask, execute may run only once
     * per instance, so each deletion needs a new task.
     */
    public void start() {
        this.execute(request);
    }
}
