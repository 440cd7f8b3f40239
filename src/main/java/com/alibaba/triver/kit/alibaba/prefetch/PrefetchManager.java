/*
 * Turns the scheduler's fetchHttpData callback into exactly one of two listener outcomes: success
 * with non-null data, or failure.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import com.taobao.android.tschedule.TScheduleHttpCallback;
import com.taobao.android.tschedule.c_2;

/**
 * 获取tschedule预取数据
 *
 */
public class PrefetchManager {

    /**
     * 通过tschedule获取预取数据，数据不为空时回调onGetDataSuccess，否则回调onGetDataFail
     */
    public static void getHttpData(String instanceKey, final PrefetchListener listener) {
        c_2.fetchHttpData(instanceKey, new TScheduleHttpCallback() {
            @Override
            public void onError() {
                if (listener != null) {
                    listener.onGetDataFail();
                }

            }

            @Override
            public void onSuccess(Object s) {
                // A null payload on onSuccess is reported as a failure, so onGetDataSuccess never
                // receives null. With a null listener, both outcomes are dropped silently.
                if (s != null && listener != null) {
                    listener.onGetDataSuccess(s);
                } else if (listener != null) {
                    listener.onGetDataFail();
                }
            }
        });
    }

    public interface PrefetchListener {
        /**
         * 获取预取缓存数据成功
         *
         * @param o 预数据
         */
        void onGetDataSuccess(Object o);

        /**
         * 获取预取缓存数据失败
         */
        void onGetDataFail();
    }


}
