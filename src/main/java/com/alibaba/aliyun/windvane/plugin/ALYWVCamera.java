/*
 * A WindVane JS bridge plugin that handles two actions: takePhoto and confirmUploadPhoto. For
 * takePhoto, it parses the request, fills in compression defaults and asks the ARouter photo-pick
 * service to open the camera, the gallery or a chooser sheet. The picked image comes back in
 * onActivityResult, and its local path is sent to the stored callback. For confirmUploadPhoto, it
 * accepts only a path inside the WindVane cache directory. It then passes that path to an upload
 * service built by reflection from a class name registered statically. All results are reported
 * through mCallback, which the latest request overwrites, so the most recent caller gets any later
 * result.
 */
package com.alibaba.aliyun.windvane.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVUploadService;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.weex.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ALYWVCamera extends WVApiPlugin {

    /**
     * Action names that execute compares against; any other action returns false.
     */
    private static final String ACTION_TAKE_PHOTO = "takePhoto";
    private static final String ACTION_CONFIRM_UPLOADPHOTO = "confirmUploadPhoto";
    /**
     * Shared by all plugin instances: registerUploadService writes it, and upload reads it to
     * build the service on first use.
     */
    private static String uploadServiceClass;
    /**
     * Callback of the most recent pick or upload request; onActivityResult and upload report to
     * whatever was stored last.
     */
    private WVCallBackContext mCallback = null;
    /**
     * Built on the first upload that finds a registered class, then reused for every later upload
     * from this instance.
     */
    private WVUploadService uploadService;

    /**
     * Target of fastjson parsing for takePhoto params; fields missing from the JSON keep Java
     * defaults (false or null), and this class reads only mode, needCrop and compressParams.
     */
    public static class TakePhotoEntity {
        //"camera", "photo", anything else lets the user choose
        public String mode;
        public boolean needCrop;
        public boolean needLogin;
        public boolean needBase64;
        public String identifier;
        public String bizCode;
        public CompressParams compressParams;
    }

    /**
     * Request code 4002 tags gallery results so that onActivityResult can recognise them; the
     * callback is stored because the image arrives later.
     */
    private void doPickGallery(CompressParams compressParams, boolean needCrop,
                               WVCallBackContext callBackContext) {
        PhotoPickService photoPickService = ARouter.getInstance().navigation(PhotoPickService.class);
        photoPickService.startPick(
                (Activity) mContext,
                PhotoSource.GALLERY,
                compressParams,
                needCrop,
                4002
        );
        mCallback = callBackContext;
    }

    /**
     * Same flow as the gallery path, but with the camera source and request code 4001.
     */
    private void doTakePhoto(CompressParams compressParams, boolean needCrop, WVCallBackContext callBackContext) {
        PhotoPickService photoPickService = ARouter.getInstance().navigation(PhotoPickService.class);
        photoPickService.startPick(
                (Activity) mContext,
                PhotoSource.CAMERA,
                compressParams,
                needCrop,
                4001
        );
        mCallback = callBackContext;
    }

    /**
     * Any numeric field left at 0 gets a default, and a supplied object is changed in place; e.g.
     * params with only maxSize 800 give inSampleSize 2, maxSize 800, minSize 1, maxQuality 60,
     * minQuality 10. needCompress is forced true only when no compressParams were sent.
     */
    private CompressParams getCompressParams(TakePhotoEntity takePhotoEntity) {
        CompressParams compressParams;
        if (takePhotoEntity.compressParams == null) {
            compressParams = new CompressParams();
            compressParams.needCompress = true;
        } else {
            compressParams = takePhotoEntity.compressParams;
        }
        if (0 == compressParams.inSampleSize) {
            compressParams.inSampleSize = 2;
        }
        if (0 == compressParams.maxSize) {
            compressParams.maxSize = 500;
        }
        if (0 == compressParams.minSize) {
            compressParams.minSize = 1;
        }
        if (0 == compressParams.maxQuality) {
            compressParams.maxQuality = 60;
        }
        if (0 == compressParams.minQuality) {
            compressParams.minQuality = 10;
        }
        return compressParams;
    }

    /**
     * Nothing is launched until an item is tapped; position 0 (capture) opens the camera and any
     * other position opens the gallery.
     */
    private void doSelectPhoto(final CompressParams compressParams, final boolean needCrop,
                               final WVCallBackContext callBackContext) {
        final UIActionSheet actionSheet = new UIActionSheet(mContext);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.setCancelButtonTitle(mContext.getString(R.string.weex_cancel));
        actionSheet.addItems(new ArrayList<String>() {
            {
                add(mContext.getString(R.string.weex_capture));
                add(mContext.getString(R.string.weex_pick_album));
            }
        });
        actionSheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    doTakePhoto(compressParams, needCrop, callBackContext);
                } else {
                    doPickGallery(compressParams, needCrop, callBackContext);
                }
            }
        });
        actionSheet.showMenu();

    }

    /**
     * Both paths are made canonical, so "cache/../other/x" resolves outside the directory and is
     * rejected; the trailing separator stops "/cache2/x" from matching "/cache" and rejects the
     * directory itself. An IOException counts as outside.
     */
    private static boolean isInDir(String path, String dir) {
        try {
            String canonicalDir = new File(dir).getCanonicalPath();
            String canonicalPath = new File(path).getCanonicalPath();
            return canonicalPath.startsWith(canonicalDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null class leaves any earlier registration in place; only the name is kept, and the
     * instance is created later in upload.
     */
    public static void registerUploadService(Class<? extends WVUploadService> classService) {
        if (classService != null) {
            uploadServiceClass = classService.getName();
        }
    }

    /**
     * 确定根据imagePath,identifier,v信息上传图片。
     */
    public synchronized void confirmUploadPhoto(final WVCallBackContext context, String params) {
        // The callback is stored before parsing so that upload, which reports through mCallback,
        // answers this call.
        this.mCallback = context;
        String imgPath;
        WVCamera wvCamera = new WVCamera();
        // UploadParams is an inner class of WVCamera, so it needs an enclosing WVCamera instance.
        WVCamera.UploadParams info = wvCamera.new UploadParams();

        try {
            // getString throws when "path" is missing and sends the request to HY_PARAM_ERR;
            // optString gives "" for missing optional fields.
            JSONObject obj = new JSONObject(params);
            imgPath = obj.getString("path");
            info.identifier = obj.optString("identifier");
            info.v = obj.optString("v");
            info.bizCode = obj.optString("bizCode");
        } catch (Exception e) {
            TaoLog.e("WVCamera", "confirmUploadPhoto fail, params: " + params);
            WVResult result = new WVResult();
            result.setResult("HY_PARAM_ERR");
            context.error(result);
            return;
        }
        // When the cache directory is unavailable (null), every upload is refused, so no file
        // outside it is sent.
        String cacheDir = WVCacheManager.getInstance().getCacheDir(true);
        if (imgPath == null || cacheDir == null || !isInDir(imgPath, cacheDir)) {
            context.error(new WVResult("HY_PARAM_ERR"));
            return;
        }
        info.filePath = imgPath;
        upload(info);
    }

    /**
     * Every call is counted with the page URL before dispatch. The return value is false for empty
     * or unparseable takePhoto params and for unknown actions, and true otherwise, even when the
     * failure is reported through the callback.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackContext) {
        TrackUtils.count("JsBridge", "WVCamera." + action, new HashMap<String, String>() {
            {
                put("url", mWebView.getUrl());
            }
        });


        if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {
            if (TextUtils.isEmpty(params)) {
                callbackContext.error(WVResult.RET_PARAM_ERR);
                return false;
            }

            // A null parse result is treated the same as empty params.
            TakePhotoEntity takePhotoEntity = JSON.parseObject(params, TakePhotoEntity.class);
            if (takePhotoEntity == null) {
                callbackContext.error(WVResult.RET_PARAM_ERR);
                return false;
            }

            boolean needCrop = takePhotoEntity.needCrop;
            final CompressParams compressParams = getCompressParams(takePhotoEntity);
            // Checked here so that a missing service fails with RET_FAIL before any UI appears;
            // the do* methods look the service up again.
            PhotoPickService photoPickService = ARouter.getInstance().navigation(PhotoPickService.class);
            if (photoPickService == null) {
                callbackContext.error(WVResult.RET_FAIL);
                return true;
            }
            // Only the exact modes "camera" and "photo" skip the chooser; a null or any other mode
            // shows the action sheet.
            if (TextUtils.equals("camera", takePhotoEntity.mode)) {
                doTakePhoto(compressParams, needCrop, callbackContext);
            } else if (TextUtils.equals("photo", takePhotoEntity.mode)) {
                doPickGallery(compressParams, needCrop, callbackContext);
            } else {
                doSelectPhoto(compressParams, needCrop, callbackContext);
            }
            return true;
        } else if (TextUtils.equals(ACTION_CONFIRM_UPLOADPHOTO, action)) {
            confirmUploadPhoto(callbackContext, params);
            return true;
        }
        return false;
    }

    /**
     * Only RESULT_OK with request code 4001 or 4002 produces a reply; cancelled or other results
     * leave the callback unanswered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && (4001 == requestCode || 4002 == requestCode)) {
            Uri imageUri = data.getData();

            // A successful result with no image URI is reported to the page as a user cancel.
            if (imageUri == null) {
                mCallback.error("CANCELED_BY_USER");
                return;
            }

            WVResult result = new WVResult();
            result.setSuccess();
            // Only the URI's path component is returned, and the same JSON is sent both as the
            // callback result and as the takePhotoSuccess event.
            result.addData("localPath", imageUri.getPath());
            mCallback.success(result);
            mCallback.fireEvent("WVPhoto.Event.takePhotoSuccess", result.toJsonString());
        }
    }

    /**
     * 根据用户传入的WVCamera.UploadParams类参数上传图片。
     */
    public void upload(WVCamera.UploadParams info) {
        // Creation is tried only while no service exists and a class name is registered. A class
        // that does not extend WVUploadService, or a failure while creating it, leaves the service
        // null, so the next call tries again.
        if (uploadService == null && uploadServiceClass != null) {
            try {
                Class<WVUploadService> serviceClazz = WVUploadService.class;
                Class<?> clazz = Class.forName(uploadServiceClass);
                if (serviceClazz.isAssignableFrom(clazz)) {
                    // newInstance needs an accessible no-argument constructor; initialize binds
                    // the service to this plugin's context and web view.
                    uploadService = (WVUploadService) clazz.newInstance();
                    uploadService.initialize(mContext, mWebView);
                }
            } catch (Exception e) {
                TaoLog.e("WVCamera",
                        "create upload service error: " + uploadServiceClass + ". " + e.getMessage());
            }
        }

        // Without a service the request fails with RET_FAIL; the null check skips the reply when
        // no callback was ever stored.
        if (uploadService != null) {
            uploadService.doUpload(info, mCallback);
        } else {
            TaoLog.e("WVCamera", "create upload service error: uploadService is null!");
            if (mCallback != null) {
                mCallback.error(WVResult.RET_FAIL);
            }
        }
    }
}
