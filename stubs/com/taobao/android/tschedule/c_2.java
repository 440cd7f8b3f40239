// Stand-in for the prefetch scheduler's facade, under the name its callers use (c_2): nothing is prefetched here, so a
// request for an instance's prefetched data is answered at once with an error.
package com.taobao.android.tschedule;

public class c_2 {
    public static void fetchHttpData(String instanceKey, TScheduleHttpCallback callback) {
        if (callback != null) {
            callback.onError();
        }
    }
}
