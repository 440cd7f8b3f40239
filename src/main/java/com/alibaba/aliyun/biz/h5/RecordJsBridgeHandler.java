/*
 * Serves the "putOnRecord" bridge event for a filing flow. It requires non-empty type, icpNumber
 * and ispId, then stores that pair in a Mercury-backed list on a background task. It dispatches on
 * type to a liveness check, an ID card check, a camera-or-gallery photo upload, or the submit
 * result toasts. Each launched screen uses its own request code from 101010 to 101017.
 * onActivityResult maps that code back to a type name and posts a JSON object to the page through
 * the "aliyunRecordCallback" event.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.record.service.RecordService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5备案相关
 */
public class RecordJsBridgeHandler extends AbstractJsBridgeBizHandler {
    /**
     * Parameter keys and type values. The type values double as switch labels in handleRecordType
     * and as the "type" field in callback JSON.
     */
    public static final String typeKey = "type";
    public static final String icpNumberKey = "icpNumber";
    public static final String ispIdKey = "ispId";
    public static final String statusKey = "status";
    public static final String livenessType = "liveness";
    public static final String subjectPhotoType = "subject_photo";
    public static final String subjectIdCardType = "subject_id_card";
    public static final String subjectOwnerIdCardType = "subject_owner_id_card";
    public static final String subjectOwnerExtraType = "subject_owner_extra";
    public static final String websiteOwnerIdCardFrontalType = "website_owner_id_card_frontal";
    public static final String websiteOwnerIdCardBothType = "website_owner_id_card_both";
    public static final String websiteOwnerExtraType = "website_owner_extra";
    public static final String verificationPolicyType = "verification_policy";
    public static final String submitSuccessStatus = "submit_success";
    public static final String submitFailureStatus = "submit_failure";
    public static final String recordCallbackEvent = "aliyunRecordCallback";
    public static final String putOnRecordEvent = "putOnRecord";

    /**
     * If any of type, icpNumber or ispId is empty, it returns without calling the callback
     * context. The order is: save the subject, dispatch on type, then report success.
     */
    @ALYWVEvent
    public void putOnRecord(Map<String, String> keyValueParams, WVCallBackContext wvCallBackContext) {
        String type = keyValueParams.get(typeKey);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String icpNumber = keyValueParams.get(icpNumberKey);
        if (TextUtils.isEmpty(icpNumber)) {
            return;
        }
        String ispId = keyValueParams.get(ispIdKey);
        if (TextUtils.isEmpty(ispId)) {
            return;
        }
        saveSubjectEntry(icpNumber, ispId);
        handleRecordType(activity, keyValueParams);
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Runs on a MercuryTask, not the calling thread. Entries are stored newest first, and an entry
     * already present per SubjectEntity.equals is not added again. Example: stored [B] plus A
     * gives [A, B].
     */
    private void saveSubjectEntry(final String icpNumber,final  String ispId) {
        // 使用Mercury写入本地存储
        Runnable mercuryRunnable = new Runnable() {
            @Override
            public void run() {
                String key = "record_subject_list";
                String recordsStr = Mercury.getInstance().fetchString(key,"");
                SubjectEntity entity = new SubjectEntity(icpNumber, ispId);
                boolean addToCache = true;
                List<SubjectEntity> subjectEntityList;
                if (!TextUtils.isEmpty(recordsStr)) {
                    subjectEntityList = JSON.parseArray(recordsStr, SubjectEntity.class);
                    if (CollectionUtils.isNotEmpty(subjectEntityList)) {
                        if (subjectEntityList.contains(entity)) {
                            addToCache = false;
                        }
                    }
                } else {
                    // Nothing stored yet, so the new list holds only the new entry.
                    subjectEntityList = null;
                }
                if (addToCache) {
                    List<SubjectEntity> newSubjectEntityList = new ArrayList<>();
                    newSubjectEntityList.add(entity);
                    if (CollectionUtils.isNotEmpty(subjectEntityList)) {
                        newSubjectEntityList.addAll(subjectEntityList);
                    }
                    recordsStr = JSON.toJSONString(newSubjectEntityList);
                    Mercury.getInstance().saveString(key, recordsStr, false);
                }
            }
        };
        new MercuryTask(mercuryRunnable).submit();
    }

    /**
     * type must be non-null, because a switch on a null String throws NullPointerException;
     * putOnRecord guarantees this. The bundle always carries recordType, icpNumber and ispId to
     * the launched screen.
     */
    public final void handleRecordType(Activity activity, Map<String, String> keyValueParams) {
        String type = keyValueParams.get(typeKey);
        String icpNumber = keyValueParams.get(icpNumberKey);
        String ispId = keyValueParams.get(ispIdKey);
        Bundle bundle = new Bundle();
        bundle.putString("recordType", type);
        bundle.putString("icpNumber", icpNumber);
        bundle.putString("ispId", ispId);
        RecordService recordService = ARouter.getInstance().navigation(RecordService.class);
        if (recordService == null) {
            return;
        }
        // Unknown types fall through every case and do nothing.
        switch (type) {
            // 活体识别
            case livenessType:
                recordService.startLivenessCheck(activity, bundle, 101010);
                break;
            // 上传主体照片
            case subjectPhotoType:
                showPhotoUploadMenu(101011, bundle);
                break;
            // 主体身份证识别
            case subjectIdCardType:
                recordService.startCardIdCheck(activity, bundle, 101012);
                break;
            // 主体负责人身份证识别
            case subjectOwnerIdCardType:
                recordService.startCardIdCheck(activity, bundle, 101013);
                break;
            // 上传主体负责人补充照片
            case subjectOwnerExtraType:
                showPhotoUploadMenu(101014, bundle);
                break;
            // 不做处理
            case websiteOwnerIdCardFrontalType:
                // No request is started for this type; the 101015 result reports it together with
                // the both-sides type.
                break;
            // 网站负责人身份证识别
            case websiteOwnerIdCardBothType:
                recordService.startCardIdCheck(activity, bundle, 101015);
                break;
            // 上传网站负责人补充照片
            case websiteOwnerExtraType:
                showPhotoUploadMenu(101016, bundle);
                break;
            // 上传核验照片
            case verificationPolicyType:
                showPhotoUploadMenu(101017, bundle);
                break;
            // 信息提交成功
            case submitSuccessStatus:
                // AUDITING and AUDIT_OK pick their own messages, and any other status shows the
                // generic success toast. In every case it then opens the filing home route and
                // closes this page.
                String status = keyValueParams.get(statusKey);
                if(TextUtils.equals("AUDITING", status)) {
                    AliyunUI.showToast(activity.getString(R.string.h5_data_checking));
                } else if(TextUtils.equals("AUDIT_OK", status)) {
                    AliyunUI.showNewToast(activity.getString(R.string.h5_data_checking_pass), 1);
                } else {
                    AliyunUI.showNewToast(activity.getString(R.string.h5_submit_succ),1);
                }
                ARouter.getInstance().build("/beian/home").navigation();
                activity.finish();
                break;
            // 信息提交失败
            case submitFailureStatus:
                // Failure only shows a toast; the page stays open.
                AliyunUI.showNewToast(activity.getString(R.string.h5_submit_fail), 2);
                break;
        }
    }

    /**
     * 弹出对话框
     */
    public final void showPhotoUploadMenu(final int requestCode, final Bundle bundle) {
        UIActionSheet uiActionSheet = new UIActionSheet(activity);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);
        uiActionSheet.setCancelButtonTitle(AppContext.getInstance().getString(R.string.action_cancel));
        uiActionSheet.addItems(new ArrayList<String>() {{
            add(AppContext.getInstance().getString(R.string.h5_take_photo_record));
            add(AppContext.getInstance().getString(R.string.h5_choose_from_album));
        }});
        // Fixed compression bounds for every upload type, with quality between 50 and 100.
        final CompressParams params = new CompressParams();
        params.needCompress = true;
        params.maxSize = 3072;
        params.minSize = 256;
        params.minQuality = 50;
        params.maxQuality = 100;
        final RecordService recordService = ARouter.getInstance().navigation(RecordService.class);
        if (recordService == null) {
            return;
        }
        uiActionSheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the camera, and any other position is the gallery. The per-type
                // request code and bundle are captured from the caller.
                recordService.pickPhotoAndUpload(RecordJsBridgeHandler.getActivity(RecordJsBridgeHandler.this),
                        position == 0 ? PhotoSource.CAMERA : PhotoSource.GALLERY, params, bundle,
                        requestCode);
            }
        });
        uiActionSheet.showMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, a null Intent or a missing imgId all return without notifying the page.
        if (requestCode >= 101010
                && requestCode <= 101017) {
            if (data == null) {
                return;
            }

            if (Activity.RESULT_OK != resultCode) {
                return;
            }

            final String imgId = data.getStringExtra("imgId");
            if (TextUtils.isEmpty(imgId)) {
                // 任务失败
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imgId", imgId);

                // Optional; included only when the result carries it.
                final String blurImgId = data.getStringExtra("blurImgId");
                if (!TextUtils.isEmpty(blurImgId)) {
                    jsonObject.put("blurImgId", blurImgId);
                }
                switch (requestCode) {
                    case 101010:
                        jsonObject.put(typeKey, livenessType);
                        // Only the liveness result forwards "delta", which may be null.
                        jsonObject.put("delta", data.getStringExtra("delta"));
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101011:
                        jsonObject.put(typeKey, subjectPhotoType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101012:
                        jsonObject.put(typeKey, subjectIdCardType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101013:
                        jsonObject.put(typeKey, subjectOwnerIdCardType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101014:
                        jsonObject.put(typeKey, subjectOwnerExtraType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101015:
                        jsonObject.put(typeKey, websiteOwnerIdCardBothType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        // 101015 fires two events in order. The first carries the both-sides type
                        // with the full object. The second carries the frontal type with only the
                        // same imgId.
                        JSONObject temp = new JSONObject();
                        temp.put("imgId", data.getStringExtra("imgId"));
                        temp.put(typeKey, websiteOwnerIdCardFrontalType);
                        webview.notifyToJs(recordCallbackEvent, temp.toString());
                        break;
                    case 101016:
                        jsonObject.put(typeKey, websiteOwnerExtraType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                    case 101017:
                        jsonObject.put(typeKey, verificationPolicyType);
                        webview.notifyToJs(recordCallbackEvent, jsonObject.toString());
                        break;
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and any event not yet sent for this result is
                // skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回当前的Activity
     */
    public static Activity getActivity(RecordJsBridgeHandler recordJsBridgeHandler) {
        // Static accessor that lets the anonymous menu listener reach the inherited activity.
        return recordJsBridgeHandler.activity;
    }


}
