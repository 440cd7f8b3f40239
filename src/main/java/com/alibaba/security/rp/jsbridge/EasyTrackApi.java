/*
 * Forwards a tracking event from the web page to RPEasyTrack.h5Trace, built from pageName, eventId
 * and a flat params object in the JSON argument. Each field is read in its own try, so a missing
 * one just stays null or is left out. Only an argument that is not valid JSON ends with
 * UNKNOWN_ERROR and a false return.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.track.RPEasyTrack;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js call java for easyTrack method
 */
public final class EasyTrackApi extends RPJSApi {
    @Override
    protected final boolean rpApiImpl(String params) {
        String eventId = null;
        String pageName = null;
        HashMap<String, String> hhParams = new HashMap<String, String>();
        try {
            JSONObject jsonObj = new JSONObject(params);
            try {
                pageName = jsonObj.getString("pageName");
            } catch (Exception e) {}
            try {
                eventId = jsonObj.getString("eventId");
            } catch (Exception e) {}
            // If "params" is missing or is not an object, the map stays empty. If reading stops
            // partway, the keys copied so far are still sent.
            try {
                JSONObject arrParams = jsonObj.getJSONObject("params");
                Iterator it = arrParams.keys();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    hhParams.put(name, arrParams.getString(name));
                }
            } catch (Exception e) {}
        } catch (JSONException e) {
            WVResult wvr = new WVResult();
            wvr.addData("errorMsg", "UNKNOWN_ERROR");
            mWVCallBack.error(wvr);
            return false;
        }
        RPEasyTrack.h5Trace(pageName, eventId, hhParams);
        mWVCallBack.success();
        return true;
    }
}
