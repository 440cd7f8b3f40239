/*
 * Ends the verification flow. It maps the auditStatus string to RPSDK.AUDIT and hands it once to
 * the registered completion listener. It then finishes the hosting activity, deletes the verify
 * cache directory and reports success to the page.
 */
package com.alibaba.security.rp.jsbridge;

import android.app.Activity;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.utils.ImageUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js call java for finish
 */
public final class FinishApi extends RPJSApi {
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean rpApiImpl(String params) {
        //结果回调
        String auditStatus = null;
        // AUDIT_IN_AUDIT stays the result when the JSON cannot be read, auditStatus is missing, or
        // its value matches none of the four names.
        RPSDK.AUDIT auditResult = RPSDK.AUDIT.AUDIT_IN_AUDIT;
        try {
            JSONObject jsonObject = new JSONObject(params);
            auditStatus = jsonObject.getString("auditStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("AUDIT_IN_AUDIT".equals(auditStatus)) {
            auditResult = RPSDK.AUDIT.AUDIT_IN_AUDIT;
        } else if ("AUDIT_FAIL".equals(auditStatus)) {
            auditResult = RPSDK.AUDIT.AUDIT_FAIL;
        } else if ("AUDIT_PASS".equals(auditStatus)) {
            auditResult = RPSDK.AUDIT.AUDIT_PASS;
        } else if ("AUDIT_NOT".equals(auditStatus)) {
            auditResult = RPSDK.AUDIT.AUDIT_NOT;
        }
        RPSDK.RPCompletedListener mRPCompletedListener = RPSDK.getRPCompletedListener();
        if (mRPCompletedListener != null) {
            mRPCompletedListener.onAuditResult(auditResult);
            // The listener is cleared after its one call, so a later finish call does not notify
            // it again.
            RPSDK.setRPCompletedListener(null);
        }
        //关闭
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
        // The cache directory is deleted only when a path is set, and it is deleted after the
        // activity has been asked to finish.
        if (ImageUtils.getVerifyCacheDir() != null) {
            ImageUtils.deleteFile(new File(ImageUtils.getVerifyCacheDir()));
        }
        mWVCallBack.success();
        return true;
    }
}
