/*
 * Sets the host activity's title from the page's navTitle and reports success only when the
 * context is an RPH5Activity.
 */
package com.alibaba.security.rp.jsbridge;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置 title
 */
public final class SetTitleApi extends RPJSApi {

    @Override
    protected final boolean rpApiImpl(String params) {
        String navTitle = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            navTitle = jsonObject.getString("navTitle");
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure or missing navTitle errors and returns false. A non-RPH5Activity
            // context also errors but still returns true.
            mWVCallBack.error();
            return false;
        }
        if (mContext != null && (mContext instanceof RPH5Activity)) {
            ((RPH5Activity) mContext).setTitle(navTitle);

            mWVCallBack.success();
        } else {
            mWVCallBack.error();
        }

        return true;
    }
}
