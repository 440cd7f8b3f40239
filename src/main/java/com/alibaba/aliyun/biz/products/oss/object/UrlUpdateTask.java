/*
 * Runs on the UI thread and puts a signed URL on screen: it fills the URL row, enables domain
 * selection again, and shows the URL as a preview when the task asks for it.
 */
package com.alibaba.aliyun.biz.products.oss.object;

public class UrlUpdateTask implements Runnable {
    public final PresignUrlTask task;
    public final String url;

    public UrlUpdateTask(PresignUrlTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        task.activity.urlItem.setContent(url);
        task.activity.domainItem.setEnabled(true);
        // Only PDFs set showPreview, because images get their own resized preview URL.
        if (task.showPreview) {//展示预览图
            task.activity.showPreview(url);
        }
    }
}
