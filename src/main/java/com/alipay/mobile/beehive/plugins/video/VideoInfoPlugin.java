/*
 * Answers two JavaScript bridge actions from H5 pages: producing a poster image from a video's
 * first frame, and queuing a video preload. handleEvent rejects events whose target is not an
 * H5Page, then onActionCalled dispatches on the action name. Both branches first try to replace
 * src with the URL of the default definition parsed from it. Poster work runs on an IO thread
 * pool. It sorts src by prefix, loads a bitmap through the shared image loader, and writes it as a
 * JPEG named by the MD5 of src in a cache directory. It then replies with a URL built from that
 * file's local id.
 */
package com.alipay.mobile.beehive.plugins.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.definition.DefinitionUtils;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 支持的action：
 * <p>
 * 求Poster: getPosterFromVideoUrl，参数 src
 * 返回格式:
 * "success": true,"apFilePath": 首帧图的url
 * <p>
 * 预加载: preloadWithSrc，参数 src、definition、extra-info
 */
public class VideoInfoPlugin extends H5SimplePlugin {
    /**
     * Log tag passed to every LogUtils call in this class, so all plugin output can be filtered
     * under one name.
     */
    private static final String TAG = "VideoInfoPlugin";

    /**
     * Action names are registered in onPrepare and compared in onActionCalled, so a rename must
     * change both uses through these constants.
     */
    private static final String ACTION_GET_ONE_FRAME = "getPosterFromVideoUrl";
    private static final String ATTR_IN_SRC         = "src";
    /**
     * Key under which notifySuccess places the URL derived from the saved JPEG's local id.
     */
    private static final String ATTR_OUT_FRAME_PATH = "apFilePath";

    /**
     * Values for the "error" field written by notifyJsFail: "-1" for unusable caller input such as
     * an empty src or a malformed resource path, "-2" for failures in services, loaders, threads
     * or file writing.
     */
    private static final String ERROR_INVALID_PARAM = "-1";
    private static final String ERROR_INTERNAL_EXCEPTION = "-2";

    /**
     * One loader instance serves every poster request of this plugin, whether it loads a frame, a
     * bitmap or a UPS result.
     */
    private BeeImageLoader mImageLoader = new BeeImageLoader("beehive");

    // 预加载准备
    private static final String ACTION_PRELOAD_WITH_SRC = "preloadWithSrc";
    /**
     * Parameter keys read only in the preload branch: definition as an Integer and extra-info as a
     * JSON object.
     */
    private static final String ATTR_DEFINITION   = "definition";
    private static final String ATTR_EXTRAINFO    = "extra-info";

    /**
     * Every enabled preload request is handed to this single manager through addTask, together
     * with the bridge context.
     */
    private PreloadManager mPreloadManager = new PreloadManager(100);

    /**
     * Registers exactly the two action names that onActionCalled compares against.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(ACTION_GET_ONE_FRAME);

        // 预加载
        filter.addAction(ACTION_PRELOAD_WITH_SRC);
    }

    /**
     * Returns true for every event it inspects. A target that is not an H5Page is answered through
     * sendError with INVALID_PARAM, not the success/error JSON shape used by the other replies.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (!(event.getTarget() instanceof H5Page)) {
            LogUtils.info(TAG, "not from h5 page.");
            context.sendError(event, H5Event.Error.INVALID_PARAM);
            return true;
        }
        LogUtils.info(TAG, "onActionCalled:" + action);
        return onActionCalled(action, event, context);
    }

    /**
     * Returns true whatever the action. An action matching neither constant falls through both
     * branches and gets no reply from this method.
     */
    private boolean onActionCalled(String action, H5Event event, H5BridgeContext context) {
        LogUtils.debug(TAG, "onActionCalled, action=" + action + ", event=" + event);

        // 首帧图取得
        if (TextUtils.equals(ACTION_GET_ONE_FRAME, action)) {
            // src may be null or empty here. That is checked only in getPosterFromVideo, after the
            // cache directory and definition parsing have run.
            String src = event.getParam().getString(ATTR_IN_SRC);

            // 计算tempPath
            String tempPath = null;
            // The external cache directory is preferred. The internal cache directory is used when
            // the external one is null, missing or not a directory. Any exception is logged and
            // leaves tempPath null, which is reported below as "-2".
            try {
                Context context1 = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
                if (context1 != null) {
                    File tempFile = context1.getExternalCacheDir(); // Cache目录
                    if (tempFile == null || !tempFile.exists() || !tempFile.isDirectory()) {
                        tempFile = context1.getCacheDir();
                    }
                    if (tempFile != null) {
                        tempPath = tempFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }

            LogUtils.debug(TAG, "onActionCalled, tempPath=" + tempPath);
            // With no directory there is nowhere to look up or write the poster file, so the
            // request fails before src is examined.
            if (TextUtils.isEmpty(tempPath)) {
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Cannot find tempPath", context);
                return true;
            }

            // 解析src，获取vid和definitionInfo
            DefinitionInfo definitionInfo = DefinitionUtils.parseUserInfo(src, 3);
            // When parsing yields info whose default definition has a non-empty URL, that URL
            // replaces src. Otherwise the raw src goes on unchanged. The MD5 cache key is later
            // computed from this possibly replaced value.
            if (definitionInfo != null) {
                Definition definition = definitionInfo.getDefaultDefinition();
                if (definition != null && !TextUtils.isEmpty(definition.url)) {
                    src = definition.url;
                }
            }

            // 取首帧图
            getPosterFromVideo(context, src, tempPath);
        }
        // 预加载
        else if (TextUtils.equals(ACTION_PRELOAD_WITH_SRC, action)) {
            // The config value defaults to "true" when nothing is set. By the condition below, an
            // empty value is treated the same as "false" and goes to the else branch.
            String config = ConfigUtils.getConfigValue("beevideo_preload", "true");
            if (!TextUtils.isEmpty(config) && !"false".equals(config)) { // 只有明确配置为"false"才不走预加载
                String src = event.getParam().getString(ATTR_IN_SRC);
                // Used when the page sends no definition. The same value feeds both parseUserInfo
                // and addTask.
                int definition = 3;
                Integer dField = event.getParam().getInteger(ATTR_DEFINITION);
                if (dField != null) {
                    definition = dField;
                }
                // Null when the page omits extra-info. It is passed to addTask as it is.
                com.alibaba.fastjson.JSONObject extInfo = event.getParam().getJSONObject(ATTR_EXTRAINFO);

                // Stays empty when the event has no H5Page. Otherwise it is read from the page's
                // "appId" parameter.
                String bizId = "";
                H5Page h5Page = event.getH5page();
                if (h5Page != null) {
                    bizId = H5Utils.getString(h5Page.getParams(), "appId");
                }

                // 解析src，获取vid
                DefinitionInfo definitionInfo = DefinitionUtils.parseUserInfo(src, definition);
                if (definitionInfo != null) {
                    LogUtils.debug(TAG, "onActionCalled, definitionInfo=" + definitionInfo);
                    Definition definition1 = definitionInfo.getDefaultDefinition();
                    if (definition1 != null && !TextUtils.isEmpty(definition1.url)) {
                        src = definition1.url;
                    }
                }
                // On the enabled path this method sends no reply itself. The bridge context goes
                // to addTask with the other values.
                mPreloadManager.addTask(src, definition, extInfo, bizId, context);
            } else {
                // The disabled path replies with success false and no error code or message,
                // unlike notifyJsFail.
                JSONObject resultJsonObj = new JSONObject();
                resultJsonObj.put("success", false);
                LogUtils.debug(TAG, "preloadSrc, config=false, sendBridgeResult, json=" + resultJsonObj.toJSONString());
                context.sendBridgeResult(resultJsonObj);
            }
        }
        return true;
    }

    /**
     * An empty src is rejected on the calling thread. Cache lookup, decoding and loading run on an
     * IO executor, so replies are sent from the worker thread or from loader callbacks.
     */
    private void getPosterFromVideo(final H5BridgeContext context, final String src, final String tempPath) {
        LogUtils.debug(TAG, "getPosterFromVideo, src=" + src + ", tempPath=" + tempPath);
        if (TextUtils.isEmpty(src)) {
            notifyJsFail(ERROR_INVALID_PARAM, "Param Error: src is null!", context);
            return;
        }

        TaskScheduleService taskScheduleService = getServiceByInterface(TaskScheduleService.class);
        ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
        // If no executor can be obtained, the request fails with "-2" instead of running the work
        // on the calling thread.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String videoPath = src; // 请求地址

                        // 使用url的md5作为图片文件名
                        final String savePath = tempPath + "/" + md5(src) + ".jpg";
                        LogUtils.debug(TAG, "getPosterFromVideo, savePath=" + savePath);

                        // 若文件存在，认为是有效的缓存
                        if (new File(savePath).exists()) {
                            LogUtils.info(TAG, "getPosterFromVideo, cache valid");
                            String localId = encodeToLocalId(savePath);
                            LogUtils.debug(TAG, "getPosterFromVideo, localId=" + localId);

                            String url = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
                            LogUtils.debug(TAG, "getPosterFromVideo, localIdToUrl=" + url);
                            notifySuccess(context, url);
                            return;
                        }

                        // 微应用资源
                        if (src.startsWith("https://resource/")) {
                            LogUtils.debug(TAG, "getPosterFromVideo, local resource, videoId=" + src);
                            String videoId = src.replace("https://resource/", "");
                            if (TextUtils.isEmpty(videoId)) {
                                notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", context);
                                return;
                            }
                            // 视频资源须以.video结尾
                            if (!videoId.endsWith(".video")) {
                                notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", context);
                                return;
                            }
                            // String.replace removes every occurrence of ".video", not only the
                            // ending checked above.
                            videoId = videoId.replace(".video", "");
                            LogUtils.debug(TAG, "getPosterFromVideo, after trim, videoPath=" + videoId);
                            if (TextUtils.isEmpty(videoId)) {
                                notifyJsFail(ERROR_INVALID_PARAM, "Param Error: invalid param", context);
                                return;
                            }

                            // apmlxxxx本地文件
                            if (videoId.startsWith("apml")) {
                                // 首先decodeToPath解析
                                String url = decodeToPath(videoId);
                                LogUtils.debug(TAG, "getPosterFromVideo, decodeToPath, path=" + url);
                                if (TextUtils.isEmpty(url) || url.equals(videoId)) { // 未能解析时再经跨进程解析一次
                                    url = decodeToPathIPC(videoId);
                                    LogUtils.info(TAG, "getPosterFromVideo, call ipc, path=" + url);
                                }
                                if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
                                    url = url.replace("file://", "");
                                }

                                if (TextUtils.isEmpty(url)) {
                                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：decodeToPath return null!", context);
                                } else {
                                    loadBmpFromUrl(url, savePath, context);
                                }
                            }
                            // localId
                            else if (videoId.contains("|")) {
                                String videoPath2 = videoId.substring(videoId.indexOf("|") + 1);
                                LogUtils.debug(TAG, "getPosterFromVideo, is localId, videoPath=" + videoPath2);

                                mImageLoader.loadFrame(videoPath2, new BeeImageLoader.ILoadListener() {
                                    @Override
                                    public void onLoaded(String url, Bitmap bitmap) {
                                        LogUtils.debug(TAG, "getPosterFromVideo, loadFrameFromJungleId success");

                                        saveFileAndNotifyJS(bitmap, savePath, context);
                                    }

                                    @Override
                                    public void onError2(int errorCode, Exception e) {
                                        LogUtils.logException(TAG, e);
                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：loadFrameFromJungleId 失败", context);
                                    }
                                });
                            }
                            // 视频id需要换取播放地址
                            else {
                                MultimediaVideoService videoService = MicroServiceUtil.getMicroService(MultimediaVideoService.class); // 视频服务
                                if (videoService == null) {
                                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取MultiMediaVideoService失败", context);
                                    return;
                                }
                                try {
                                    String url = videoService.buildUrl(videoId, null);
                                    LogUtils.debug(TAG, "getPosterFromVideo, call buildUrl, url=" + url);
                                    if (TextUtils.isEmpty(url)) {
                                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl返回异常", context);
                                    } else {
                                        loadBmpFromUrl(url, savePath, context);
                                    }
                                } catch (Exception e) {
                                    LogUtils.logException(TAG, e);
                                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：buildUrl返回异常", context);
                                }
                            }
                        }
                        // 视频地址,直接http或本地文件
                        else if (videoPath.startsWith("http") || videoPath.startsWith("rtmp")
                                || videoPath.startsWith("/") // 本地文件
                                || videoPath.startsWith("file://") // 本地文件
                                || videoPath.startsWith("content://")) { // 内容uri
                            // 解析url地址
                            if (videoPath.startsWith("file://")) {
                                videoPath = videoPath.replace("file://", "");
                            }
                            LogUtils.debug(TAG, "getPosterFromVideo, can play directly, videoPath=" + videoPath);
                            loadBmpFromUrl(videoPath, savePath, context);
                        }
                        // 调用UPS
                        else {
                            LogUtils.debug(TAG, "getPosterFromVideo, doUpsRequest");
                            Context appContext = LauncherApplicationAgent.getInstance().getBaseContext();
                            mImageLoader.loadBitmapFromUps(appContext, videoPath, "", new BeeImageLoader.ILoadListener() {
                                @Override
                                public void onLoaded(String uuid, Bitmap bitmap) {
                                    // Only a bitmap that is non-null and not recycled is saved.
                                    // Otherwise this callback sends no reply.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        LogUtils.debug(TAG, "loadFrameFromUrl, bitmap size=" + bitmap.getWidth()
                                                + "x" + bitmap.getHeight());

                                        saveFileAndNotifyJS(bitmap, savePath, context);
                                    }
                                }

                                @Override
                                public void onError2(int errorCode, Exception e) {
                                    LogUtils.warn(TAG, "");

                                    notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：Ups获取首帧图异常", context);
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtils.logException(TAG, e);
                        notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", context);
                    }
                }
            });
        } else {
            LoggerFactory.getTraceLogger().warn("beehive", "获取线程池失败");
            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Internal Error: acquireExecutor failed!", context);
        }
    }

    /**
     * Shared by the apml, buildUrl and direct-source branches. A usable bitmap goes to
     * saveFileAndNotifyJS. A load error is logged with its code and reported as "-2".
     */
    private void loadBmpFromUrl(String url, final String savePath, final H5BridgeContext context) {
        LogUtils.debug(TAG, "loadBmpFromUrl, url=" + url);
        mImageLoader.loadBitmap(url, new BeeImageLoader.ILoadListener() {
            @Override
            public void onLoaded(String uuid, Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    LogUtils.debug(TAG, "loadFrameFromUrl success, "
                            + "bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());

                    saveFileAndNotifyJS(bitmap, savePath, context);
                }
            }

            @Override
            public void onError2(int errorCode, Exception e) {
                LogUtils.warn(TAG, "loadBmpFromUrl failed, code=" + errorCode + ", e=" + e);
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "内部错误：获取首帧图异常", context);
            }
        });
    }

    /**
     * Looks up the tool service through the micro-application context by interface name, unlike
     * decodeToPathIPC, which uses MicroServiceUtil. The result is returned without
     * post-processing.
     */
    protected String decodeToPath(String localId) {
        APMToolService apmToolService = getServiceByInterface(APMToolService.class);
        return apmToolService.decodeToPath(localId);
    }

    /**
     * Inside the tiny process the path is decoded through the H5IpcServer proxy; outside it,
     * through the local tool service. Returns null when the service or proxy is unavailable, and
     * when the IPC call throws, which is logged.
     */
    private String decodeToPathIPC(String localId) {
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService service = MicroServiceUtil.getMicroService(H5EventHandlerService.class);
            if (service != null) {
                try {
                    H5IpcServer h5Ipc = service.getIpcProxy(H5IpcServer.class);
                    if (h5Ipc != null) {
                        return h5Ipc.decodeToPath(localId);
                    }
                } catch (Throwable e) {
                    LogUtils.logException(TAG, e);
                }
            }
        } else {
            APMToolService apmToolService = MicroServiceUtil.getMicroService(APMToolService.class);
            if (apmToolService != null) {
                String path = apmToolService.decodeToPath(localId);
                LogUtils.debug(TAG, "localId :" + localId + " path:" + path);
                return path;
            } else {
                LogUtils.warn(TAG, "apmToolService ==null ");
            }
        }
        return null;
    }

    /**
     * Follows the same process split as decodeToPathIPC. Returns null when no service or proxy is
     * available or the IPC call throws. Its result is passed to localIdToUrl with type "image".
     */
    private String encodeToLocalId(String path) {
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService service = MicroServiceUtil.getMicroService(H5EventHandlerService.class);
            if (service != null) {
                try {
                    H5IpcServer h5Ipc = service.getIpcProxy(H5IpcServer.class);
                    if (h5Ipc != null) {
                        String localId = h5Ipc.encodeToLocalId(path) ;
                        LogUtils.debug(TAG, "encodeToLocalId by IPC, localId :" + localId + " path:" + path);
                        return localId;
                    }
                } catch (Throwable e) {
                    LogUtils.logException(TAG, e);
                }
            }
        } else {
            APMToolService apmToolService = MicroServiceUtil.getMicroService(APMToolService.class);
            if (apmToolService != null) {
                String localId = apmToolService.encodeToLocalId(path);
                LogUtils.debug(TAG, "encodeToLocalId, localId :" + localId + " path:" + path);
                return localId;
            } else {
                LogUtils.warn(TAG, "apmToolService ==null ");
            }
        }
        return null;
    }

    /**
     * 保存图片到路径
     *
     * @param bitmap   图片
     * @param savePath 保存路径
     * @param context  JS回调上下文
     */
    private void saveFileAndNotifyJS(Bitmap bitmap, String savePath, H5BridgeContext context) {
        // An existing file at savePath is deleted, then the bitmap is written as JPEG at quality
        // 90. Only FileNotFoundException is answered with "-2". Flush and close run in finally,
        // and an IOException there is only logged, so the success path continues.
        if (bitmap != null) {
            LogUtils.debug(TAG, "saveFileAndNotifyJS, bitmap size=" + bitmap.getWidth()
                    + "x" + bitmap.getHeight());

            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (FileNotFoundException e) {
                LogUtils.logException(TAG, e);
                notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Save Bitmap failed", context);
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.logException(TAG, e);
                }
            }
            // The reply URL is built from the local id of savePath, the same conversion used on a
            // cache hit, so cached and freshly saved posters answer in the same form.
            String localId = encodeToLocalId(savePath);
            LogUtils.debug(TAG, "saveFileAndNotifyJS, localId=" + localId);
            String url = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
            LogUtils.debug(TAG, "saveFileAndNotifyJS, localIdToUrl=" + url);
            notifySuccess(context, url); // 通知成功
        } else {
            // A null bitmap is reported as "-2" with an invalid-parameter message.
            LogUtils.warn(TAG, "saveFileAndNotifyJS, bitmap is null!");
            notifyJsFail(ERROR_INTERNAL_EXCEPTION, "Param Error: invalid param", context);
        }
    }

    /**
     * Replies with success true and the URL under apFilePath. Poster results reach the page
     * through sendBridgeResult, not through a return value.
     */
    private void notifySuccess(H5BridgeContext context, String filePath) {
        JSONObject resultJsonObj = new JSONObject();
        resultJsonObj.put("success", true);
        resultJsonObj.put(ATTR_OUT_FRAME_PATH, filePath);
        LogUtils.debug(TAG, "notifySuccess, sendBridgeResult, json=" + resultJsonObj.toJSONString());
        context.sendBridgeResult(resultJsonObj);
    }

    /**
     * Builds the failure shape: success false, an "error" code from the constants above, and a
     * readable "errorMessage". It is sent through sendBridgeResult so the page receives this JSON
     * instead of a bridge error.
     */
    private void notifyJsFail(String errorCode, String errorMsg, H5BridgeContext context) {
        JSONObject resultJsonObj = new JSONObject();
        resultJsonObj.put("success", false);
        resultJsonObj.put("error", errorCode);
        resultJsonObj.put("errorMessage", errorMsg);

        LogUtils.debug(TAG, "notifyJsFail, sendBridgeResult, json=" + resultJsonObj.toJSONString());
        context.sendBridgeResult(resultJsonObj);
    }

    /**
     * Looks up a service by the interface's fully qualified class name and casts the result
     * unchecked to whatever type the caller assigns it to.
     */
    private static <T> T getServiceByInterface(Class service) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(service.getName());
    }

    /***
     * md5计算
     */
    private String md5(String inStr) {
        // The input's bytes in the platform default charset are hashed to 16 bytes. Each byte is
        // masked with 0xff to the range 0–255, and values below 16 get a leading "0". For example,
        // 0x0a becomes "0a", so the result is 32 lowercase hex characters. If MD5 is unavailable,
        // the input string itself is returned.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = inStr.getBytes();
            byte[] md5Bytes = md5.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException(TAG, e);
        }
        return inStr;
    }
}
