/*
 * Serves the "snapshot" bridge action: it captures the page's render as a Bitmap, saves it through
 * BitmapUtils, and replies with a success flag plus either nothing, a base64 data URL, or the
 * saved file path, depending on dataType. The error paths differ by reply shape. A range of
 * "document" gets an invalid-param response. A null capture gets a JSON reply with success false.
 * An empty save path or an exception gets error code 11.
 */
package com.alibaba.triver.alibaba.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class AlibabaSnapshotExtension implements BridgeExtension {
    private static final String TAG = "AlibabaSnapshotExtension";
    /**
     * Used for both an empty save path and any exception during saving or encoding.
     */
    private static final int ERROR_CODE_SAVE_FILE_ERROR = 11;

    @ActionFilter
    public void snapshot(@BindingParam(stringDefault = "screen", value = "range") String range,
                         @BindingParam(booleanDefault = true, value = "saveToGallery") boolean saveToGallery,
                         @BindingParam(stringDefault = "none", value = "dataType") String dataType,
                         @BindingParam(stringDefault = "jpg", value = "imageFormat") String imageFormat,
                         @BindingParam(intDefault = 75, value = "quality") int quality,
                         @BindingParam("maxWidth") int maxWidth,
                         @BindingParam("maxHeight") int maxHeight,
                         @BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // Exact, case-sensitive match; only the literal "document" is refused here.
        if (range.equals("document")) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        } else {
            Render render = page.getRender();

            JSONObject resp = new JSONObject();
            Bitmap capture;
            // "screen" (any case) captures with mode 2; every other range value uses mode 0.
            if ("screen".equalsIgnoreCase(range)) {
                capture = render.getCapture(2);
            } else {
                capture = render.getCapture(0);
            }
            if (capture == null) {
                resp.put("success", false);
                resp.put("msg", "截屏失败");
                callback.sendJSONResponse(resp);
            } else {
                try {
                    String path = BitmapUtils.saveBitmap(capture, page.getPageContext().getActivity(), saveToGallery,
                                                                quality, maxWidth, maxHeight, imageFormat, maxWidth > 0 && maxHeight > 0);
                    if (TextUtils.isEmpty(path)){
                        callback.sendBridgeResponse(BridgeResponse.newError(ERROR_CODE_SAVE_FILE_ERROR, "图片文件保存失败"));
                    } else {
                        // "none" returns only success, "dataURL" returns the capture re-encoded in
                        // memory, and any other dataType returns the saved path as fileUrl.
                        if ("none".equalsIgnoreCase(dataType)){
                            resp.put("success", true);
                        } else if ("dataURL".equalsIgnoreCase(dataType)){
                            Bitmap.CompressFormat compressFormat;
                            // Only "jpg" (any case) maps to JPEG; any other format, e.g. "png" or
                            // "webp", is encoded as PNG, giving "data:image/png;base64,...".
                            if ("jpg".equalsIgnoreCase(imageFormat)){
                                compressFormat = Bitmap.CompressFormat.JPEG;
                            } else {
                                compressFormat = Bitmap.CompressFormat.PNG;
                            }
                            // The data URL is built from the original capture, not from the saved
                            // file, so maxWidth and maxHeight do not apply to it.
                            String imageStr = "data:" + (compressFormat == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/png")
                                    + ";base64," + drawableToString(capture, compressFormat, quality);
                            resp.put("success", true);
                            resp.put("fileUrl", imageStr);
                        } else {
                            resp.put("success", true);
                            resp.put("fileUrl", path);
                        }
                        callback.sendJSONResponse(resp);
                    }
                } catch (Exception e){
                    Log.e(TAG, "snapshot.saveBitmap exception:", e);
                    callback.sendBridgeResponse(BridgeResponse.newError(ERROR_CODE_SAVE_FILE_ERROR, "图片文件保存失败"));
                }
            }
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    /**
     * 将Bitmap转换成字符串
     * */
    private String drawableToString(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Compresses into memory at the given quality (used by JPEG; PNG is lossless), then Base64
        // with NO_WRAP so the data URL has no line breaks.
        bitmap.compress(compressFormat, quality, bStream);
        byte[] bytes = bStream.toByteArray();
        byte[] encode = Base64.encode(bytes, Base64.NO_WRAP);
        // Base64 output is ASCII, so the platform default charset decodes it unchanged.
        string = new String(encode);
        return string;
    }
}
