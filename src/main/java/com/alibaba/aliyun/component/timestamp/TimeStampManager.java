/*
 * Keeps an estimate of server time. syncTimeStamp fetches the server timestamp through Mercury
 * and, on a non-null result, pairs it with the device's elapsed-realtime clock at that moment.
 * getCurrentTimeStamp adds the time elapsed since then to the server value, so later readings need
 * no request. Until a sync succeeds, each read returns System.currentTimeMillis() and starts
 * another sync.
 */
package com.alibaba.aliyun.component.timestamp;

import android.os.SystemClock;

import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

public class TimeStampManager {

    public static TimeStampManager instance;

    public long serverTime;
    public long localBaseTime;
    public boolean initSuccess;

    private TimeStampManager() {}

    public static TimeStampManager getInstance() {
        if (instance == null) {
            synchronized (TimeStampManager.class) {
                if (instance == null) {
                    instance = new TimeStampManager();
                }
            }
        }
        return instance;
    }

    /**
     * 服务器时间戳查询请求，初始化时调用
     */
    public final void syncTimeStamp() {

        Mercury.getInstance().fetchData(new TimeStampRequest(), new GenericsCallback<ServerTimeResult>() {

            @Override
            public void onSuccess(ServerTimeResult result) {
                super.onSuccess(result);

                if (result != null) {
                    serverTime = result.timestamp;
                    // elapsedRealtime is monotonic, so changes to the device's wall clock do not
                    // shift later readings.
                    localBaseTime = SystemClock.elapsedRealtime();
                    initSuccess = true;
                }
            }
        });
    }

    /**
     * 返回当前的Server时间
     * 当时间未初始化的时候，返回本地时间。
     * @return Server time.
     */
    public long getCurrentTimeStamp() {
        if (initSuccess && serverTime > 0) {
            // Example: serverTime 1,700,000 recorded at elapsed 5,000 and read at elapsed 8,000
            // gives 1,703,000.
            return SystemClock.elapsedRealtime() - localBaseTime + serverTime;
        } else {
            syncTimeStamp();
            return System.currentTimeMillis();
        }
    }

    public void init() {
        syncTimeStamp();
    }

    public static class ServerTimeResult {
        public long timestamp;
    }
}
