/*
 * Sends a single safe-mode failure alarm through UTRestReq.sendLog. report builds one alarm object
 * with successCount 0, failCount 1 and an errors array holding the given code and message. It
 * wraps that object in an array and passes the JSON text as the "alarmData" parameter under page
 * "Page_SafeMode".
 */
package com.tmall.concrete;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreporter.utrestapi.UTRestReq;
import com.tmall.interfae.ISafeModeReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final
class SafeModeReporter implements ISafeModeReporter {
    @Override
    public final void report(Context context, String errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("monitorPoint", "SafeMode");
            jsonObject.put("successCount", 0);
            jsonObject.put("failCount", 1);
            jsonObject.put("page", "Page_SafeMode");

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("errorCode", errorCode);
            jsonObject2.put("errorCount", 1);
            jsonObject2.put("errorMsg", errorMsg);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject2);
            jsonObject.put("errors", jsonArray);

            JSONArray alarmArray = new JSONArray();
            alarmArray.put(jsonObject);

            Map<String, String> param = new HashMap<String, String>();
            param.put("alarmData", alarmArray.toString());
            Log.d("SAFEMODE", "sendLog:" + param.toString());
            // The boolean result is only logged along with the calling thread's name, and report
            // itself returns nothing.
            boolean res = UTRestReq.sendLog(context, 0L, "Page_SafeMode", 65501, "", "", "", param);

            Log.d("SAFEMODE", "res = " + res + ", thread name is " + Thread.currentThread().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
