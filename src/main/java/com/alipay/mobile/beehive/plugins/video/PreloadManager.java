/*
 * Queues video preload requests that arrive from H5 bridge calls and works them off on a dedicated
 * handler thread, answering each caller through a bridge context with a JSON success flag. addTask
 * appends a task under the list lock and posts an empty message. The handler pops the head task,
 * stores it and its context in shared fields, and calls preloadSrc, which hands the work to an IO
 * thread pool. There the source is sorted into resource id, local file, stream, http URL or a
 * video id resolved through UpsUtils. Cache preloads report back through one shared listener that
 * answers the stored context, reports the outcome and clears the current task.
 */
package com.alipay.mobile.beehive.plugins.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.utils.UpsUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.uplayer.NetCacheSource;
import com.alipay.uplayer.OnPreLoadDoneListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class PreloadManager {

    private static final String TAG = "PreloadManager";

    /**
     * Pending tasks in arrival order. Guarded by synchronizing on the list itself, both in addTask
     * and in the handler callback.
     */
    private List<PreloadTask> mTaskList = new LinkedList<PreloadTask>();
    /**
     * Capacity of the queue; the constructor always replaces this default.
     */
    private int mMaxTaskSize = 100;
    /**
     * Started in the constructor. Its looper runs the callback, so tasks are dequeued one at a
     * time on this single thread.
     */
    private HandlerThread mHandlerThread = new HandlerThread("BeeVideoPreload");
    private Handler mHandler;

    /**
     * Task most recently popped by the handler. mPreloadListener reads it to report the outcome
     * and sets it back to null; it is not guarded by the list lock.
     */
    private PreloadTask mCurrentTask;
    /**
     * Bridge context of mCurrentTask. The shared listener answers through this field, not through
     * a context captured for each call.
     */
    private H5BridgeContext mBridgeContext;

    /**
     * maxTaskSize caps how many tasks may wait; with zero, every addTask answers at once without
     * queuing.
     */
    public PreloadManager(int maxTaskSize) {
        this.mMaxTaskSize = maxTaskSize;
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message pops at most one task, and addTask posts one message per accepted
                // task, so messages and queued tasks stay in step.
                synchronized (mTaskList) {
                    LogUtils.debug(TAG, "handleMessage, current TaskList Size=" + mTaskList.size());
                    if (mTaskList.size() > 0) {
                        mCurrentTask = mTaskList.get(0);
                        mTaskList.remove(0);
                    }
                }
                if (mCurrentTask != null) {
                    mBridgeContext = mCurrentTask.bridgeContext;
                    LogUtils.debug(TAG, "handleMessage, call preloadSrc, mCurrentTask=" + mCurrentTask);
                    // preloadSrc returns once the work is posted to the pool, so the handler
                    // thread does not wait for a preload before taking the next message.
                    preloadSrc(mCurrentTask.src, mCurrentTask.definition, mCurrentTask.extra, mBridgeContext);
                }
                return true;
            }
        });
    }

    /**
     * Synchronized on the manager as well as on the list, so concurrent adders are serialized
     * among themselves; the handler takes only the list lock.
     */
    public synchronized void addTask(String src, int definition, Object extra, String bizCode, H5BridgeContext bridgeContext) {
        LogUtils.debug(TAG, "addTask, src=" + src + "， definition=" + definition + ", extra=" + extra + ", bridgeContext=" + bridgeContext);
        synchronized (mTaskList) {
            LogUtils.debug(TAG, "addTask, current TaskList Size=" + mTaskList.size());
            // A full queue drops the request but still answers success true right away. For
            // example, with a cap of 100 and 100 tasks waiting, the 101st call gets success with
            // no preload and no report; bridgeContext must be non-null here.
            if (mTaskList.size() >= mMaxTaskSize) {
                JSONObject json = new JSONObject();
                json.put("success", true);
                LogUtils.debug(TAG, "preloadSrc, notifySuccess, sendBridgeResult, json=" + json.toJSONString());
                bridgeContext.sendBridgeResult(json);
                return;
            }
            mTaskList.add(new PreloadTask(src, definition, extra, bizCode, bridgeContext));
            LogUtils.debug(TAG, "addTask, add into task list, current TaskList Size=" + mTaskList.size());
        }

        // Posted outside the list lock, one message per task that was queued.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Values notifyJsFail puts in the "error" field: a malformed resource id, or no executor from
     * the schedule service.
     */
    private static final String ERROR_INVALID_PARAM = "-1";
    private static final String ERROR_INTERNAL_EXCEPTION = "-2";

    /**
     * A null or empty src returns with no bridge answer at all. Branches that call preloadUrl
     * answer later through mPreloadListener; the other branches answer directly.
     */
    private void preloadSrc(final String src, final int definition, final Object extra, final H5BridgeContext bridgeContext) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        LogUtils.debug(TAG, "preloadSrc, src=" + src + ", definition=" + definition + ", extra=" + extra);
        TaskScheduleService taskScheduleService = getServiceByInterface(TaskScheduleService.class);
        // Only a null executor is handled; the service lookup above is used without a null check.
        ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);

        if (executor == null) {
            LoggerFactory.getTraceLogger().warn("beehive", "获取线程池失败");
            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Internal Error: acquireExecutor failed!", bridgeContext);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (src.startsWith("https://resource/")) {
                    LogUtils.debug(TAG, "preloadSrc, local resource, videoId=" + src);

                    String videoPath = src.replace("https://resource/", "");
                    if (TextUtils.isEmpty(videoPath)) {
                        notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", bridgeContext);
                        return;
                    }
                    if (!videoPath.endsWith(".video")) {
                        notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", bridgeContext);
                        return;
                    }
                    // replace strips every ".video", not only the suffix, so "a.videob.video"
                    // becomes "ab".
                    videoPath = videoPath.replace(".video", "");
                    LogUtils.debug(TAG, "preloadSrc, after trim, videoPath=" + videoPath);

                    if (TextUtils.isEmpty(videoPath)) {
                        notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", bridgeContext);
                        return;
                    }

                    // Ids starting with "apml" are only decoded to a path and never preloaded. The
                    // caller gets success when a path is found and no answer when it is not.
                    if (videoPath.startsWith("apml")) {
                        String path = decodeToPath(videoPath);
                        LogUtils.debug(TAG, "preloadSrc, decodeToPath, path=" + path);

                        // local decoding left the id unchanged, so ask the main process
                        if (path.equals(videoPath)) {
                            // May return null when no service or proxy is available; the isEmpty
                            // check below covers that.
                            path = decodeToPathIPC(videoPath);
                            LogUtils.info(TAG, "preloadSrc, call ipc, path=" + path);
                        }

                        if (!TextUtils.isEmpty(path)) {
                            JSONObject json = new JSONObject();
                            json.put("success", true);
                            LogUtils.debug(TAG, "preloadSrc, notifySuccess, sendBridgeResult, json=" + json.toJSONString());
                            bridgeContext.sendBridgeResult(json);
                        }
                    } else {
                        // Only the text after the first "|" is kept, so "2|/sdcard/x.mp4" becomes
                        // "/sdcard/x.mp4" before being passed to preloadUrl.
                        if (videoPath.contains("|")) {
                            int offset = videoPath.indexOf("|");
                            String substring = videoPath.substring(offset + 1);// 多媒体返回格式type|localPath
                            videoPath = substring;
                            LogUtils.debug(TAG, "preloadSrc, is localId, videoPath=" + videoPath);
                        }

                        if (!TextUtils.isEmpty(videoPath)) {
                            // When the part after "|" is empty, as in "2|", nothing is sent to the
                            // caller. Otherwise the answer comes through mPreloadListener and
                            // mBridgeContext, not through this bridgeContext.
                            NetCacheSource.getInstance().preloadUrl(videoPath, mPreloadListener);
                        }
                    }
                    return;
                }

                // Plain paths and file URLs are reported as success at once without any caching.
                if (src.startsWith("/") || src.startsWith("file")) {
                    JSONObject json = new JSONObject();
                    json.put("success", true);
                    LogUtils.debug(TAG, "preloadSrc, notifySuccess, sendBridgeResult, json=" + json.toJSONString());
                    bridgeContext.sendBridgeResult(json);
                    return;
                }

                // rtmp streams and anything containing ".m3u", which covers both m3u and m3u8
                // playlists, are refused with success false.
                if (src.startsWith("rtmp")
                        || src.contains(".m3u")) {
                    JSONObject json = new JSONObject();
                    json.put("success", false);
                    LogUtils.debug(TAG, "preloadSrc, config=false, sendBridgeResult, json=" + json.toJSONString());
                    bridgeContext.sendBridgeResult(json);
                    return;
                }

                // Any remaining http or https URL goes straight to the cache. Resource URLs never
                // reach this point because that prefix is checked first.
                if (src.startsWith("http")) {
                    NetCacheSource.getInstance().preloadUrl(src, mPreloadListener);
                    return;
                }
                // Everything else is treated as a video id resolved through UpsUtils. This default
                // is kept unless extra is a JSONObject holding a non-empty "ccode".
                String ccode = "01010112";

                // Any failure while reading extra is swallowed, so the default value stays in
                // place.
                try {
                    if (extra != null && extra instanceof JSONObject) {
                        JSONObject object = ((JSONObject) extra);
                        if (object.containsKey("ccode")) {
                            String ccode2 = object.getString("ccode");
                            if (!TextUtils.isEmpty(ccode2)) {
                                ccode = ccode2;
                            }
                        }
                    }
                } catch (Throwable t) {
                    // do nothing
                }

                // On a non-empty URL the outcome arrives through mPreloadListener. An empty URL or
                // a request error is answered here with success false.
                UpsUtils.requestUps(src, ccode, definition, new UpsUtils.IRequestListener() {
                    @Override
                    public void onSuccess(String vid, String url) {
                        LogUtils.debug(TAG, "preloadSrc, onUpsSuccess, vid=" + vid + ", url=" + url);

                        if (!TextUtils.isEmpty(url)) {
                            NetCacheSource.getInstance().preloadUrl(url, mPreloadListener);
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("success", false);
                            LogUtils.debug(TAG, "preloadSrc, sendBridgeResult, json=" + json.toJSONString());
                            bridgeContext.sendBridgeResult(json);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        JSONObject json = new JSONObject();
                        json.put("success", false);
                        LogUtils.debug(TAG, "preloadSrc, config=false, sendBridgeResult, json=" + json.toJSONString());
                        bridgeContext.sendBridgeResult(json);
                    }
                });
            }
        });

    }

    /**
     * Looks the service up by interface name. Its result is compared with the input to decide
     * whether the IPC route is needed.
     */
    protected String decodeToPath(String videoPath) {
        APMToolService apmToolService = getServiceByInterface(APMToolService.class);
        return apmToolService.decodeToPath(videoPath);
    }

    /**
     * In the tiny process the decode goes through the H5 IPC proxy; otherwise the local
     * APMToolService is used. Returns null when no service or proxy is found, or when the IPC call
     * throws.
     */
    private String decodeToPathIPC(String videoPath) {
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.getMicroService(H5EventHandlerService.class);
            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer ipcProxy = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (ipcProxy != null) {
                        return ipcProxy.decodeToPath(videoPath);
                    }
                } catch (Throwable t) {
                    LogUtils.error(TAG, t);
                }
            }
        } else {
            APMToolService apmToolService = MicroServiceUtil.getMicroService(APMToolService.class);
            if (apmToolService != null) {
                String atp = apmToolService.decodeToPath(videoPath);
                LogUtils.debug(TAG, "localId :" + videoPath + " path:" + atp);
                return atp;
            } else {
                LogUtils.warn(TAG, "apmToolService ==null ");
            }
        }
        return null;
    }

    /**
     * Sends success false together with the code and message; the context must be non-null.
     */
    private void notifyJsFail(String errorCode, String errorMessage, final H5BridgeContext bridgeContext) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("error", errorCode);
        json.put("errorMessage", errorMessage);
        LogUtils.debug(TAG, "notifyJsFail, sendBridgeResult, json=" + json.toJSONString());
        bridgeContext.sendBridgeResult(json);
    }

    /**
     * One listener is shared by every preload. It answers mBridgeContext and reports mCurrentTask
     * as they stand when the callback runs; the preloadUrl argument is not used to pick a task.
     */
    private OnPreLoadDoneListener mPreloadListener = new OnPreLoadDoneListener() {
        @Override
        public void onPreloadSuccess(String preloadUrl) {
            JSONObject json = new JSONObject();
            json.put("success", true);
            LogUtils.debug(TAG, "onPreloadSuccess, sendBridgeResult, json=" + json.toJSONString());
            // mBridgeContext stays null until the handler has popped its first task.
            if (mBridgeContext != null) {
                mBridgeContext.sendBridgeResult(json);
            }

            if (mCurrentTask != null) {
                PreloadReportEvent.reportPreload(mCurrentTask.src, mCurrentTask.bizCode, true);
                // Once the task is cleared, a further callback before the next dequeue still sends
                // a result but skips the report.
                mCurrentTask = null;
            }
        }

        @Override
        public void onPreloadFail(String preloadUrl) {
            JSONObject json = new JSONObject();
            json.put("success", false);
            LogUtils.debug(TAG, "onPreloadSuccess, sendBridgeResult, json=" + json.toJSONString());
            if (mBridgeContext != null) {
                mBridgeContext.sendBridgeResult(json);
            }
            // Same sequence as the success path, with the report marked false.
            if (mCurrentTask != null) {
                PreloadReportEvent.reportPreload(mCurrentTask.src, mCurrentTask.bizCode, false);
                mCurrentTask = null;
            }

        }
    };

    /**
     * Holds the arguments of one addTask call until the handler pops it. toString leaves out
     * bizCode.
     */
    private static class PreloadTask {
        String src;
        int definition;
        Object extra;
        H5BridgeContext bridgeContext;
        String bizCode;

        public PreloadTask(String src, int definition, Object extra, String bizCode, H5BridgeContext bridgeContext) {
            this.src = src;
            this.definition = definition;
            this.extra = extra;
            this.bridgeContext = bridgeContext;
            this.bizCode = bizCode;
        }

        @Override
        public String toString() {
            return "PreloadTask{" +
                    "src='" + src + '\'' +
                    ", definition=" + definition +
                    ", extra=" + extra +
                    ", context=" + bridgeContext +
                    '}';
        }
    }

    /**
     * Finds the service by the class's fully qualified name and casts without a check to whatever
     * T the caller assigns. A mismatched type fails with ClassCastException at that assignment.
     */
    private static <T> T getServiceByInterface(Class mClazz) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(mClazz.getName());
    }
}
