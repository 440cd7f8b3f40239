package com.alibaba.aliyun.biz.promotion.activitys;

/** The task that shows the saved rebate rows: the list's own loadLocalList, run on its main thread, where it binds. */
final class ListLocalLoaderTask {
    private ListLocalLoaderTask() {
    }

    static Runnable create(final RecommendListActivity activity) {
        return () -> activity.runOnUiThread(activity::loadLocalList);
    }
}
