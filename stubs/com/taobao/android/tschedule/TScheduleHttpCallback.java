// Stand-in for the prefetch scheduler's answer contract for a prefetched HTTP request.
package com.taobao.android.tschedule;

public interface TScheduleHttpCallback {
    void onError();

    void onSuccess(Object data);
}
