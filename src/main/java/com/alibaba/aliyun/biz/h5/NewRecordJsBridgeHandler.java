/*
 * Serves one web-page bridge event, "uploadRecordData", for a filing flow and dispatches on its
 * "event" value. It can finish the page after a submit, start an ID card or liveness check, offer
 * a camera-or-gallery photo upload, delete a draft photo, or return the stored draft. Drafts are
 * kept in app cache as JSON under "new_record_subject_" + orderCode, shaped imgFileType → (desc →
 * imgId). A separate cached list under "new_record_subject_list" holds order codes with URLs,
 * newest first. Launched screens report back through onActivityResult using request codes 101020
 * to 101022, which updates the cache and fires a JS event.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.record.service.RecordService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.record.entity.RecordUrlCache;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：新备案
 */
public class NewRecordJsBridgeHandler extends AbstractJsBridgeBizHandler {
    /**
     * Bridge event name, equal to the name of the annotated handler method below.
     */
    public static final String uploadRecordEvent = "uploadRecordData";

    /**
     * keyValueParams carries "event" (the action), an optional "callBackEvent" and "param", a JSON
     * object string whose values are read as strings. An empty "event" returns without calling the
     * callback context at all.
     */
    @ALYWVEvent
    public void uploadRecordData(@NonNull Map<String, String> keyValueParams, WVCallBackContext wvCallBackContext) {
        String type = keyValueParams.get("event");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Only forwarded to the launched screens; onActivityResult reads it back from the result
        // Intent to choose which JS event to fire.
        String callBackEvent = keyValueParams.get("callBackEvent");
        // 提交成功，刷新备案列表，跳转回初始界面
        if (TextUtils.equals("submit_success", type)) {
            // The submit branch needs no "param". It broadcasts a refresh so list screens reload,
            // then sets RESULT_OK before finishing so the caller sees success.
            Bus.getInstance().send(activity, new Message("WV.Event.record.refresh", null));
            AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.h5_submit_succ),1);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        String param = keyValueParams.get("param");
        // A missing or empty param string parses to null here and is reported as a parameter
        // error.
        Map<String,String> params = JSON.parseObject(param, new TypeReference<Map<String, String>>() {});
        if (params == null) {
            wvCallBackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        String imgFileType = params.get("imgFileType");
        String desc = params.get("desc");
        String orderCode = params.get("orderCode");
        String imgId = params.get("imgId");
        String baOrderId = params.get("baOrderId");
        String uploadUrl = params.get("uploadUrl");
        String maxSize = params.get("maxSize");
        String minSize = params.get("minSize");
        // -1 means "not given"; showPhotoUploadMenu replaces any value of 0 or less with its
        // defaults. A parse failure lands in the catch, which only resets minSizeInt. For example,
        // maxSize "500" with minSize "x" leaves maxSizeInt 500 and minSizeInt -1.
        int maxSizeInt = -1;
        int minSizeInt = -1;
        try {
            if (!TextUtils.isEmpty(maxSize)) {
                maxSizeInt = Integer.valueOf(maxSize);
            }
            if (!TextUtils.isEmpty(minSize)) {
                minSizeInt = Integer.valueOf(minSize);
            }
        } catch (Exception e) {
            minSizeInt = -1;
        }
        // 上传图片
        if (TextUtils.equals("uploadPhoto", type)) {
            // operateType picks the flow: 2 is ID card recognition, 1 is liveness, and any other
            // number shows the photo picker menu. index stays -1 when absent.
            String operateType = params.get("operateType");
            int operateTypeInt = Integer.valueOf(operateType);
            String indexStr = params.get("index");
            int index = -1;
            if (!TextUtils.isEmpty(indexStr)) {
                index = Integer.valueOf(indexStr);
            }
            // 身份证识别(2)或活体识别(1) 参数和普通上传不同
            if (operateTypeInt == 2
                    || operateTypeInt == 1) {
                // Both recognition flows require orderCode and desc, and they receive neither
                // imgId nor baOrderId.
                if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(desc)) {
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                    return;
                }
                if (operateTypeInt == 2) {
                    startIdCardCheck(imgFileType, desc, orderCode, index, uploadUrl, callBackEvent);
                } else {
                    startLivenessCheck(imgFileType, desc, orderCode, index, uploadUrl, callBackEvent);
                }
            } else {
                showPhotoUploadMenu(imgFileType, desc, orderCode, imgId, baOrderId, index, uploadUrl,
                        maxSizeInt, minSizeInt, callBackEvent);
            }
        } else if (TextUtils.equals("deletePhoto", type)) {
            // Missing fields end the call silently, with no success or error sent to the page.
            if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(imgFileType) || TextUtils.isEmpty(desc)) {
                return;
            }
            deleteDraftPhoto(orderCode, imgFileType, desc);
        } else if (TextUtils.equals("getRecordDraft", type)) {
            // Returns early because getNewRecordDraft sends its own success or error; falling
            // through would answer the same callback context twice.
            getNewRecordDraft(params, wvCallBackContext);
            return;
        }
        // Reached after uploadPhoto, deletePhoto and any unrecognised event name. Success here
        // only means the request was dispatched; the upload outcome reaches the page later through
        // notifyToJs.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

    public void getNewRecordDraft(Map<String,String> params, WVCallBackContext wvCallBackContext) {
        WVResult wvResult = new WVResult();
        // Opening a draft also registers the order and its "beianUrl" in the cached order list via
        // cacheRecordUrl, before the draft itself is read.
        if (MapUtils.isEmpty(params) || !params.containsKey("orderCode")) {
            wvCallBackContext.error();
            return;
        }
        String orderCode = params.get("orderCode");
        String url = params.get("beianUrl");
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(url)) {
            wvCallBackContext.error();
            return;
        }
        cacheRecordUrl(orderCode, url);
        // Same key format as saveDraftPhoto and deleteDraftPhoto; all three must stay identical.
        String key = "new_record_subject_" + orderCode;
        String str = CacheUtils.app.getString(key,"");
        try {
            // With no stored draft the default "" is not valid JSON, so JSONObject throws and the
            // page receives an error instead of an empty draft.
            JSONObject jsonObject = new JSONObject(str);
            wvResult.addData("draft", jsonObject);
            wvResult.setSuccess();
            wvCallBackContext.success(wvResult);
        } catch (JSONException e) {
            e.printStackTrace();
            wvCallBackContext.error();
        }
    }

    /**
     * Removes one photo from the draft, which is stored as imgFileType → (desc → imgId). When a
     * draft exists, the entry is written back even when nothing was removed.
     */
    public final void deleteDraftPhoto(String orderCode, String type, String desc) {
        String key = "new_record_subject_" + orderCode;
        String json = CacheUtils.app.getString(key,"");
        Map<String,Map<String,String>> map = JSON.parseObject(json, new TypeReference<Map<String, Map<String, String>>>() {});
        // When nothing is stored, parsing the empty default yields null and no write happens.
        if (map == null) {
            return;
        }
        if (MapUtils.isNotEmpty(map) && map.containsKey(type)) {
            Map<String,String> photoMap = map.get(type);
            if (MapUtils.isNotEmpty(photoMap)) {
                photoMap.remove(desc);
            }
        }
        CacheUtils.app.saveString(key,JSON.toJSONString(map));
    }

    /**
     * Inserts or replaces imgId under type → desc. Example: saving ("A1", "img9", "idCard",
     * "front") onto {"idCard":{"back":"img3"}} gives {"idCard":{"back":"img3","front":"img9"}}.
     * Saving the same desc again replaces the older imgId.
     */
    public final void saveDraftPhoto(String orderCode, String imgId, String type, String desc) {
        String key = "new_record_subject_" + orderCode;
        String json = CacheUtils.app.getString(key,"");
        Map<String,Map<String,String>> map;
        if (!TextUtils.isEmpty(json)) {
            map = JSON.parseObject(json, new TypeReference<Map<String, Map<String, String>>>() {});
        } else {
            map = new HashMap<>();
        }
        // Covers three cases: the type is absent, the type is present but mapped to JSON null, and
        // the type already has a map.
        if (!map.containsKey(type)) {
            Map<String,String> typeMap = new HashMap<>();
            typeMap.put(desc, imgId);
            map.put(type, typeMap);
        } else {
            Map<String,String> typeMap = map.get(type);
            if (typeMap == null) {
                typeMap = new HashMap<>();
                typeMap.put(desc, imgId);
                map.put(type, typeMap);
            } else {
                typeMap.put(desc, imgId);
            }
        }
        CacheUtils.app.saveString(key,JSON.toJSONString(map));
    }

    /**
     * Moves an existing order to the head of the cached list and broadcasts a refresh. If the list
     * is empty or the order is not found, nothing is saved or sent. Matching goes through
     * RecordUrlCache.equals with a probe whose url is empty.
     */
    public final void promoteRecordCache(String orderCode) {
        String key = "new_record_subject_list";
        String recordsStr = CacheUtils.app.getString(key,"");
        // 更新缓存列表
        RecordUrlCache urlCache = new RecordUrlCache();
        urlCache.recordCode = orderCode;
        urlCache.url = "";
        List<RecordUrlCache> recordUrlCacheList;
        if (!TextUtils.isEmpty(recordsStr)) {
            recordUrlCacheList = JSON.parseArray(recordsStr, RecordUrlCache.class);
            if (recordUrlCacheList.contains(urlCache)) {
                int index = recordUrlCacheList.indexOf(urlCache);
                if (index < 0) {
                    return;
                }
                // Example: list [A, B, C] with orderCode C becomes [C, A, B].
                RecordUrlCache recordUrlCache = recordUrlCacheList.remove(index);
                recordUrlCacheList.add(0, recordUrlCache);
                CacheUtils.app.saveString(key,JSON.toJSONString(recordUrlCacheList));
                Bus.getInstance().send(activity, new Message("WV.Event.record.refresh", null));
            }
        }
    }

    /**
     * Adds the order to the front of the cached list when an equal entry is not already there. The
     * refresh broadcast only happens on insert. Every call logs a tracking count with the
     * orderCode, the device id and the current time.
     */
    public final void cacheRecordUrl(String orderCode, String url) {
        boolean addToCache = true;
        String key = "new_record_subject_list";
        String recordsStr = CacheUtils.app.getString(key,"");
        // 更新缓存列表
        RecordUrlCache urlCache = new RecordUrlCache();
        urlCache.recordCode = orderCode;
        urlCache.url = url;
        List<RecordUrlCache> recordUrlCacheList;
        if (!TextUtils.isEmpty(recordsStr)) {
            recordUrlCacheList = JSON.parseArray(recordsStr, RecordUrlCache.class);
            addToCache = !recordUrlCacheList.contains(urlCache);
        } else {
            recordUrlCacheList = new ArrayList<>();
        }
        if (addToCache) {
            Bus.getInstance().send(activity, new Message("WV.Event.record.refresh", null));
            recordUrlCacheList.add(0, urlCache);
        }
        // Written on every call, including when the entry was already present and the list is
        // unchanged.
        CacheUtils.app.saveString(key,JSON.toJSONString(recordUrlCacheList));

        // The device id comes from AppService, looked up through ARouter at call time.
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        TrackUtils.count("Beian", "ScanCode",
                "orderCode=" + orderCode + ";deviceId=" + appService.getDeviceId() + ";"
                        + "timestamp=" + System.currentTimeMillis() + ";", TrackUtils.Channal.AppMonitor);
    }

    /**
     * 活体识别
     */
    public final void startLivenessCheck(String imgFileType, String desc, String orderCode, int index, String uploadUrl, String callBackEvent) {
        // The service is looked up on each call.
        RecordService recordService = ARouter.getInstance().navigation(RecordService.class);
        Bundle bundle = new Bundle();
        bundle.putString("recordType", "liveness");
        bundle.putString("imgFileType", imgFileType);
        bundle.putString("desc", desc);
        bundle.putString("orderCode", orderCode);
        bundle.putInt("index", index);
        bundle.putString("uploadUrl", uploadUrl);
        if (!TextUtils.isEmpty(callBackEvent)) {
            bundle.putString("callBackEvent", callBackEvent);
        }
        // Request code 101020 routes the result to onActivityResult. That method reads
        // callBackEvent, imgFileType, desc and orderCode from the result Intent under these same
        // keys.
        recordService.startLivenessCheck(activity, bundle, 101020);
    }

    /**
     * 身份证识别
     */
    public final void startIdCardCheck(String imgFileType, String desc, String orderCode, int index, String uploadUrl, String callBackEvent) {
        RecordService recordService = ARouter.getInstance().navigation(RecordService.class);
        Bundle bundle = new Bundle();
        bundle.putString("recordType", "idCard");
        bundle.putString("imgFileType", imgFileType);
        bundle.putString("desc", desc);
        bundle.putString("orderCode", orderCode);
        bundle.putInt("index", index);
        bundle.putString("uploadUrl", uploadUrl);
        if (!TextUtils.isEmpty(callBackEvent)) {
            bundle.putString("callBackEvent", callBackEvent);
        }
        // 101021 marks ID card results; both recognition codes share one result path in
        // onActivityResult.
        recordService.startCardIdCheck(activity, bundle, 101021);
    }

    /**
     * 弹出对话框
     */
    public final void showPhotoUploadMenu(String imgFileType, String desc, String orderCode, String imgId, String baOrderId, int index,
                                   String uploadUrl, int maxSizeInt, int minSizeInt, String callBackEvent) {
        // Item order matters: position 0 is the camera, and any other position is the gallery.
        UIActionSheet uiActionSheet = new UIActionSheet(activity);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);
        uiActionSheet.setCancelButtonTitle(AppContext.getInstance().getString(R.string.action_cancel));
        uiActionSheet.addItems(new ArrayList<String>() {{
            add(AppContext.getInstance().getString(R.string.h5_record_take_photo));
            add(AppContext.getInstance().getString(R.string.home_record_select_from_alum));
        }});
        // Example: maxSizeInt -1 or 0 becomes maxSize 3072, and minSizeInt -1 becomes minSize 256.
        // Quality is bounded to the range 10 to 100, with inSampleSize fixed at 2.
        final CompressParams params = new CompressParams();
        params.needCompress = true;
        if (maxSizeInt > 0) {
            params.maxSize = maxSizeInt;
        } else {
            params.maxSize = 3072L;
        }
        if (minSizeInt > 0) {
            params.minSize = minSizeInt;
        } else {
            params.minSize = 256L;
        }
        params.minQuality = 10;
        params.maxQuality = 100;
        params.inSampleSize = 2;
        final RecordService recordService = ARouter.getInstance().navigation(RecordService.class);
        // With no RecordService the menu is never shown, although uploadRecordData still reports
        // success to the page.
        if (recordService == null) {
            return;
        }
        uiActionSheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bundle is built at click time from the captured arguments; crop is always
                // false.
                Bundle bundle = new Bundle();
                bundle.putString("imgFileType", imgFileType);
                bundle.putString("desc", desc);
                bundle.putString("orderCode", orderCode);
                bundle.putString("imgId", imgId);
                bundle.putString("baOrderId", baOrderId);
                bundle.putInt("index", index);
                bundle.putBoolean("crop", false);
                bundle.putString("uploadUrl", uploadUrl);
                if (!TextUtils.isEmpty(callBackEvent)) {
                    bundle.putString("callBackEvent", callBackEvent);
                }
                // The anonymous listener reaches the inherited activity field through the static
                // getActivity helper. Every pick uses request code 101022.
                recordService.pickPhotoAndUpload(NewRecordJsBridgeHandler.getActivity(NewRecordJsBridgeHandler.this),
                        position == 0 ? PhotoSource.CAMERA : PhotoSource.GALLERY, params, bundle,
                        101022);
            }
        });
        uiActionSheet.showMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only codes 101020 to 101022 are handled here. A null Intent sends nothing to the page.
        super.onActivityResult(requestCode, resultCode, data);
        // 101020 活体识别，101021 身份证识别，101022 上传图片
        if (requestCode >= 101020
                && requestCode <= 101022) {
            if (data == null) {
                return;
            }
            String callBackEvent = data.getStringExtra("callBackEvent");
            if (TextUtils.isEmpty(callBackEvent)) {
                // Fallback JS event used when the launched screen returned no callBackEvent.
                callBackEvent = "aliyunRecordDataCallback";
            }

            // Any non-OK result, including a cancel, sends {"result": false} to the page.
            if (Activity.RESULT_OK != resultCode) {
                // 任务失败
                final String finalCallBackEvent = callBackEvent;
                notifyToJs(finalCallBackEvent, new HashMap<String, Object>() {{
                    put("result", false);
                }});
                return;
            }

            final String imgId = data.getStringExtra("imgId");
            final String imgUrl = data.getStringExtra("imgUrl");
            final String ocrName = data.getStringExtra("ocrName");
            final String ocrNum = data.getStringExtra("ocrNum");
            final String ocrAddress = data.getStringExtra("ocrAddress");
            final String type = data.getStringExtra("imgFileType");
            final String desc = data.getStringExtra("desc");
            final String orderCode = data.getStringExtra("orderCode");
            // The order is promoted, which may broadcast a refresh, before the photo is written
            // into its draft. Without an orderCode neither happens, but JS is still notified.
            if (!TextUtils.isEmpty(orderCode)) {
                promoteRecordCache(orderCode);
                saveDraftPhoto(orderCode, imgId, type, desc);
            }
            final String finalCallBackEvent1 = callBackEvent;
            // The payload always has result true, imgFileType and desc, which may be null. Other
            // fields are added only when non-empty, and ocrName is sent under the key "orcName".
            notifyToJs(finalCallBackEvent1, new HashMap<String, Object>() {{
                put("result", true);
                if (!TextUtils.isEmpty(imgId)) {
                    put("imgId", imgId);
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    put("imgUrl", imgUrl);
                }
                if (!TextUtils.isEmpty(ocrName)) {
                    put("orcName", ocrName);
                }
                if (!TextUtils.isEmpty(ocrNum)) {
                    put("ocrNum", ocrNum);
                }
                if (!TextUtils.isEmpty(ocrAddress)) {
                    put("ocrAddress", ocrAddress);
                }
                put("imgFileType", type);
                put("desc", desc);
            }});
        }
    }

    /**
     * Static accessor that lets the anonymous menu listener reach the inherited activity.
     */
    public static Activity getActivity(NewRecordJsBridgeHandler newRecordJsBridgeHandler) {
        return newRecordJsBridgeHandler.activity;
    }
}
