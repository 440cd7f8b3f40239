/*
 * Worker-thread task that signs the object URL with the activity's current client. Private mode
 * gives a URL that expires after validSeconds; public mode gives an unsigned public URL. On
 * success UrlUpdateTask puts it on screen. If signing throws, the URL row is not updated.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;

public class PresignUrlTask implements Runnable {
    public final ObjectMetaInfoActivity activity;
    public final boolean showPreview;

    public PresignUrlTask(ObjectMetaInfoActivity activity, boolean showPreview) {
        this.activity = activity;
        this.showPreview = showPreview;
    }

    @Override
    public void run() {
        try {
            String url;
            if (activity.privateAcl) {
                GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(
                        activity.bucketName, activity.objectKey, activity.validSeconds);
                url = activity.ossClient.presignConstrainedObjectURL(req);
            } else {
                url = activity.ossClient.presignPublicObjectURL(
                        activity.bucketName, activity.objectKey);
            }
            MainLooper.runOnUiThread(new UrlUpdateTask(this, url));
        } catch (Exception e) {
            //ignored
        } finally {
            // Runs even when signing throws, so the domain selector that refreshPreviewContent
            // disabled is always enabled again.
            MainLooper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.domainItem.setEnabled(true);
                }
            });
        }
    }
}
