/*
 * Serves the chooseFileFromDisk bridge action. It opens the shared file picker and, once a file is
 * chosen, copies it on an IO worker into the app's temp cache. The copy is then turned into a
 * local-id URL, which is returned to the page from the UI thread. The field mUserCanceled is
 * shared by the loading-cancel listener and the UI-thread callbacks, so once a cancel has been
 * reported, the later success or failure result is not sent. Results use code 15 for cancel, 12
 * for any copy or conversion failure, and the picker's own codes for its errors.
 */
package com.alipay.mobile.aompfilemanager.h5plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfilemanager.FilePickerLogger;
import com.alipay.mobile.aompfilemanager.LocalFileIdUtils;
import com.alipay.mobile.aompfilemanager.filepicker.FPickerRequest;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerContext;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerManager;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerTaskUtils;
import com.alipay.mobile.aompfilemanager.filepicker.callback.FilePickerCallback;
import com.alipay.mobile.aompfilemanager.filepicker.callback.FilePickerCancelListener;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.filecache.FileCache;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandlerUtil;
import com.alipay.mobile.nebula.util.H5FileUtil;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;

public class H5FilePickerPlugin extends H5SimplePlugin {

    private static final String CHOOSE_FILE_FROM_STORAGE = "chooseFileFromDisk";

    /**
     * Reset to false on each successful pick and set to true by the loading-cancel listener. Both
     * UI-thread runnables check it before dismissing, releasing and reporting.
     */
    private boolean mUserCanceled;

    @Override
    public void onPrepare(final H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action is what routes chooseFileFromDisk events to handleEvent.
        filter.addAction(CHOOSE_FILE_FROM_STORAGE);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        // Returns true only for its own action, so any other action is left for other plugins to
        // handle.
        if (CHOOSE_FILE_FROM_STORAGE.equals(event.getAction())) {
            chooseFileFromStorage(event, context);
            return true;
        }
        return false;
    }

    private void chooseFileFromStorage(H5Event event, final H5BridgeContext context) {
        FilePickerLogger.log("FilePicker", "chooseFileFromStorage");
        //校验appId
        final String appId = TinyAppParamUtils.getAppId(event);
        if (TextUtils.isEmpty(appId)) {
            context.sendError(event, H5Event.Error.INVALID_PARAM);
            return;
        }
        FPickerRequest requestInfo = new FPickerRequest();
        requestInfo.showProgress = false;
        FilePickerManager.getInstance().pick(requestInfo, new FilePickerCallback() {
            @Override
            public void onSuccess(final String filePath, final FilePickerContext pickerContext) {
                FilePickerLogger.log("FilePicker", "finish Choose file,path:" + filePath);
                mUserCanceled = false;
                // Cancelling the loading state releases the context and reports code 15 at once.
                // The worker may keep copying, but its UI callbacks then do nothing because of the
                // flag.
                pickerContext.setCancelListener(new FilePickerCancelListener() {
                    @Override
                    public void loadingCanceled() {
                        mUserCanceled = true;
                        pickerContext.release();
                        executeJsCallback(false, 15, "用户取消文件选择", null, context);
                    }
                });
                // The copy and the URL conversion run on the IO scheduler, keeping file work off
                // the UI thread.
                FilePickerTaskUtils.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        //获取到了path之后要copy 到本地
                        if (!TextUtils.isEmpty(filePath)) {
                            try {
                                FileCache fileCache = new FileCache(H5Utils.getContext(), appId);
                                // The temp path is derived from the source path and its suffix, so
                                // the copy keeps the original extension.
                                String suffix = FilePickerTaskUtils.getFileSuffix(filePath);
                                String tempFilePath = fileCache.getTempPath(H5Utils.getContext(), filePath, suffix);
                                if (!TextUtils.isEmpty(tempFilePath)) {
                                    boolean copyResult = H5FileUtil.copy(filePath, tempFilePath, true);
                                    if (copyResult) {
                                        //tempFilePath to localID
                                        String localID = LocalFileIdUtils.getLocalId(tempFilePath);
                                        if (!TextUtils.isEmpty(localID)) {
                                            // The JSAPI file type comes from the copy's MIME type.
                                            // An empty type falls back to "other" when the
                                            // local-id URL is built.
                                            String JSAPIFileType = LocalFileIdUtils.getFileType(H5FileUtil.getMimeType(tempFilePath));
                                            final String apFilePath = H5ResourceHandlerUtil.localIdToUrl(localID, TextUtils.isEmpty(JSAPIFileType) ? "other" : JSAPIFileType);
                                            if (!TextUtils.isEmpty(apFilePath)) {
                                                // Success is delivered on the UI thread, where the
                                                // loading state is dismissed and the picker context
                                                // released before the result is sent.
                                                FilePickerTaskUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!mUserCanceled) {
                                                            pickerContext.dismissLoading();
                                                            // 释放FilePickerContext
                                                            pickerContext.release();
                                                            FilePickerLogger.log("FilePicker", "choose file succeed,tempFilePath:" + tempFilePath + ",apFilePath:" + apFilePath);
                                                            executeJsCallback(true, 0, null, apFilePath, context);
                                                        }
                                                    }
                                                });
                                                // This return skips the generic failure below. Every
                                                // other path falls through to it: an empty path, an
                                                // empty temp path, a failed copy, an empty localId
                                                // or URL, or a thrown exception.
                                                return;
                                            }
                                        }
                                    } else {
                                        FilePickerLogger.log("FilePicker", "move file failed.");
                                    }
                                }
                            } catch (Throwable throwable) {
                                FilePickerLogger.log("FilePicker", throwable);
                            }
                        }
                        // Any failure after the user has chosen a file ends up here and is
                        // reported as code 12, unless the user already cancelled.
                        FilePickerTaskUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mUserCanceled) {
                                    pickerContext.dismissLoading();
                                    pickerContext.release();
                                    FilePickerLogger.log("FilePicker", "error happend after user finish choosed file.");
                                    executeJsCallback(false, 12, "文件拷贝错误", null, context);
                                }
                            }
                        });
                    }
                }, TaskScheduleService.ScheduleType.IO);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The picker's error code and message are passed to the page unchanged.
                FilePickerLogger.log("FilePicker", "user deny file permission.");
                executeJsCallback(false, errorCode, msg, null, context);
            }

            @Override
            public void onCancel() {
                FilePickerLogger.log("FilePicker", "user cancel choose file.");
                // A cancel inside the picker itself gets no picker context, so only code 15 is
                // reported.
                executeJsCallback(false, 15, "用户取消文件选择", null, context);
            }
        });
    }

    /**
     * Success sends {"success":true,"apFilePath":...}. Failure sends
     * {"error":code,"errorMessage":...}. Null strings become "", and a null bridge context means
     * nothing is sent.
     */
    private void executeJsCallback(boolean success, int errorCode, String errorMsg, String apFilePath, H5BridgeContext bridgeContext) {
        if (bridgeContext != null) {
            JSONObject jsonObject = new JSONObject();
            if (success) {
                jsonObject.put("success", true);
                jsonObject.put("apFilePath", apFilePath == null ? "" : apFilePath);
            } else {
                jsonObject.put("error", errorCode);
                jsonObject.put("errorMessage", errorMsg == null ? "" : errorMsg);
            }
            bridgeContext.sendBridgeResult(jsonObject);
        }
    }
}
