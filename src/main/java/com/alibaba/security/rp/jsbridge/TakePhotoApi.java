/*
 * Runs watermark photo capture for a page. rpApiImpl reads the requested photo types and gesture
 * URLs, gives scheme-less URLs an https scheme and launches RPTakePhotoActivity with both arrays.
 * onActivityResult stores each returned image in the RPPhotoCache singleton and adds a
 * callBackPhoto_<type> entry holding its photo id and virtual path. It reports success only when
 * exactly one image came back per requested type.
 */
package com.alibaba.security.rp.jsbridge;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;
import com.alibaba.security.rp.utils.ImageData;
import com.alibaba.security.rp.utils.RPPhotoCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水印拍照 api
 */
public class TakePhotoApi extends RPJSApi {

    private static final String TAG = TakePhotoApi.class.getSimpleName();

    @Override
    protected final boolean rpApiImpl(String params) {
        int[] typeArray = null;
        String[] urlArray = null;

        try {

            JSONObject jsonObject = new JSONObject(params);
            Log.i(TAG, "rpApiImpl.params:" + jsonObject.toString());

            // Both arrays are required. A missing array or a non-integer type lands in the JSON
            // catch below, which errors and returns false.
            JSONArray takePhotoType = jsonObject.getJSONArray("takePhotoType");
            JSONArray gestureUrlArray = jsonObject.getJSONArray("gestureUrlArray");

            typeArray = new int[takePhotoType.length()];
            for (int i = 0; i < takePhotoType.length(); i++) {
                typeArray[i] = takePhotoType.getInt(i);
                Log.i(TAG, "typeArray" + typeArray[i]);
            }

            urlArray = new String[gestureUrlArray.length()];
            for (int i = 0; i < gestureUrlArray.length(); i++) {
                String gestureUrl = gestureUrlArray.getString(i);
                if (!TextUtils.isEmpty(gestureUrl) && !gestureUrl.startsWith("https://")
                        && !gestureUrl.startsWith("http://")) {
                    if (gestureUrl.startsWith("//")) {
                        gestureUrl = "https:" + gestureUrl;
                    } else {
                        gestureUrl = "https://" + gestureUrl;
                    }

                }
                urlArray[i] = gestureUrl;
            }
        } catch (JSONException e) {
            mWVCallBack.error();
            return false;
        }

        // With no types requested the activity is not started, and false is returned without
        // calling back.
        if (null != typeArray && typeArray.length > 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, RPTakePhotoActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("urlArray", urlArray);
            intent.putExtra("typeArray", typeArray);
            startActivity(intent, true);
            return true;
        }
        return false;

    }

    @Override
    protected final void onActivityResult(Intent data) {
        Log.i(TAG, "onActicity");
        // Only a ret of -1, which is also the default when the extra is absent, continues. Any
        // other value reports an error with no data.
        int resultCode = data.getIntExtra("ret", -1);
        if (resultCode != -1) {
            mWVCallBack.error();
            return;
        }

        String errorMsg = data.getStringExtra("errorMsg");
        ArrayList<ImageData> imageList = data.getParcelableArrayListExtra("imageList");
        int[] typeArray = data.getIntArrayExtra("typeArray");

        WVResult result = new WVResult();
        if (null == typeArray) {
            mWVCallBack.error();
            return;
        }
        if (null != imageList) {
            RPPhotoCache photoCache = RPPhotoCache.getInstance();
            for (int i = 0; i < imageList.size(); i++) {
                ImageData imageData = imageList.get(i);
                String path = imageData.getPath();
                String photoId = photoCache.put(path);
                String gestureUrl = imageData.getGestureUrl();
                JSONObject photoJson = new JSONObject();

                try {
                    // photoType is stored as a string here but as an int in the fallback entry
                    // further down.
                    photoJson.put("photoType", String.valueOf(imageData.getType()));
                    if (!TextUtils.isEmpty(gestureUrl)) {
                        photoJson.put("gestureUrl", gestureUrl);
                    }

                    // A null or "0" id from the cache is treated as out of memory. The error is
                    // sent at once with the entries built so far, and the remaining images are
                    // skipped.
                    if (photoId == null || "0".equals(photoId)) {
                        photoJson.put("errorMsg", "LOW_MEMORY");
                        result.addData("callBackPhoto_" + imageData.getType(), photoJson);
                        mWVCallBack.error(result);
                        return;
                    } else {
                        photoJson.put("photoId", photoId);
                    }
                    photoJson.put("urlPhoto", photoCache.getVirtualPath(photoId));
                    result.addData("callBackPhoto_" + imageData.getType(), photoJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // When images are missing or their count differs, one error entry is added for the first
        // non-negative type only. For example, typeArray {-1, 3} with no image list yields
        // callBackPhoto_3 carrying the intent's errorMsg.
        if (null == imageList || typeArray.length != imageList.size()) {
            for (int i = 0; i < typeArray.length; i++) {
                if (typeArray[i] >= 0) {
                    Log.i("resultCode", "" + i);
                    JSONObject photoJson = new JSONObject();
                    try {
                        photoJson.put("photoType", typeArray[i]);
                        photoJson.put("errorMsg", errorMsg);
                        result.addData("callBackPhoto_" + typeArray[i], photoJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // Success requires a non-null image list whose size equals typeArray's length. Every other
        // case sends the collected entries through error.
        if (null != imageList && typeArray.length == imageList.size()) {
            mWVCallBack.success(result);
            Log.i(TAG, "wvResult:" + result.toJsonString());
        } else {
            mWVCallBack.error(result);
            Log.i(TAG, "wvResult:" + result.toJsonString());
        }

    }
}
