/*
 * Sends synchronous MTOP POST requests that carry JSON-serialised client info and request data,
 * and returns the response's data object. Two uses are built on getInfoByMtop. One sends a risk
 * judgement request and parses msg, result and score into a JudgeResult. The other collects the
 * identifiers of detections whose status is "1" into a comma-separated string. A single instance
 * is shared, and the context lives in a static field.
 */
package com.ali.money.shield.mssdk.account.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.mtop.MtopManager;
import com.ali.money.shield.mssdk.util.network.pojo.MtopRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.alibaba.wlc.service.judge.bean.JudgeData;
import com.alibaba.wlc.service.judge.bean.JudgeResult;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoAccountImpl {
public static TaobaoAccountImpl instance;

/**
 * Each constructor call overwrites this static field. getInstance constructs only once, so the
 * first context passed there is the one kept.
 */
public static Context context;

public TaobaoAccountImpl(Context paramContext) {
context = paramContext;
}

public static TaobaoAccountImpl getInstance(@NonNull Context paramContext) {
if (instance == null)
instance = new TaobaoAccountImpl(paramContext);
return instance;
}

public final JSONObject getInfoByMtop(@NonNull ClientInfo clientInfo, @NonNull Object requestData, @NonNull String apiName) {
Mtop mtop = MtopManager.getMtop(context);
// When no Mtop instance is available, execution skips to the error log at the end and the method
// returns null.
if (mtop != null)
try {
String clientJson = JSON.toJSONString(clientInfo);
LogUtil.info("MS-SDK", "getInfoByMtop client info:" + clientJson);
String dataJson = JSON.toJSONString(requestData);
LogUtil.info("MS-SDK", "getInfoByMtop paramData:" + dataJson);
MtopRequest mtopRequest = new MtopRequest(apiName);
mtopRequest.client = clientJson;
mtopRequest.data = dataJson;
long startMillis = System.currentTimeMillis();
// syncRequest blocks the calling thread until the response arrives. The elapsed time is logged
// right after.
MtopResponse mtopResponse = mtop.build(mtopRequest, GlobalConfig.sTtid).reqMethod(MethodEnum.POST).syncRequest();
LogUtil.info("MS-SDK", "getInfoByMtop cloud scan takes: " + (System.currentTimeMillis() - startMillis) + " MS");
// These four checks only log. isApiSuccess alone decides whether null is returned.
if (mtopResponse.isSystemError())
LogUtil.error("MS-SDK", "系统错误");
if (mtopResponse.isMtopSdkError())
LogUtil.error("MS-SDK", "MTopSDK错误");
if (mtopResponse.isSessionInvalid())
LogUtil.error("MS-SDK", "无效的Session");
if (mtopResponse.isExpiredRequest())
LogUtil.error("MS-SDK", "过期的请求");
if (!mtopResponse.isApiSuccess()) {
LogUtil.error("MS-SDK", "api调用失败");
return null;
}
JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
if (dataJsonObject != null) {
String str1 = dataJsonObject.toString();
LogUtil.info("MS-SDK", str1);
}
// This can be null even when the API call succeeds, and callers receive it unchanged.
return dataJsonObject;
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "getInfoByMtop : " + str);
return null;
}
LogUtil.error("MS-SDK", "getInfoByMtop mtop init falied!!! reinit!!!");
return null;
}

public final JudgeResult parseAccountMiskInfo(JSONObject paramJSONObject) {
JudgeResult judgeResult = new JudgeResult();
// A null input gives an empty JudgeResult. Parsing stops at the first missing key and keeps the
// fields already set, so {"msg":"x"} sets msg and leaves result and score untouched.
if (paramJSONObject != null)
try {
judgeResult.msg = paramJSONObject.getString("msg");
judgeResult.result = paramJSONObject.getInt("result");
judgeResult.score = paramJSONObject.getInt("score");
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "parseAccoutMiskInfo error : " + str);
}
return judgeResult;
}

public JudgeResult getAccountMiskInfo(@NonNull ClientInfo paramClientInfo, @NonNull JudgeData paramJudgeData) {
LogUtil.info("MS-SDK", "enter getAccountMiskInfo");
// A failed request passes null to the parser, which yields a JudgeResult whose msg is unset.
return parseAccountMiskInfo(getInfoByMtop(paramClientInfo, paramJudgeData, "mtop.wlc.misc.account.risk"));
}

public String getAccountState(@NonNull ClientInfo paramClientInfo, @NonNull TaobaoAccountRequest paramTaobaoAccountRequest) {
StringBuilder stringBuilder = new StringBuilder();
try {
String str;
JSONObject jSONObject = getInfoByMtop(paramClientInfo, paramTaobaoAccountRequest, "mtop.taobao.aq.detection.result.get");
JSONArray jSONArray = null;
if (jSONObject != null)
jSONArray = jSONObject.getJSONArray("detectionList");
// Tracks whether an identifier was already appended, so a comma goes before every identifier after
// the first.
boolean bool = false;
if (jSONArray != null) {
int j = jSONArray.length();
int i = 0;
while (i < j) {
jSONObject = jSONArray.getJSONObject(i);
String str1 = jSONObject.getString("status");
// For detectionList [{status "1", identifier "a"}, {status "0", identifier "b"}, {status "1",
// identifier "c"}], the result is "a,c".
if ("1".equals(str1)) {
if (bool) {
str = "," + jSONObject.getString("identifier");
} else {
str = jSONObject.getString("identifier");
}
stringBuilder.append(str);
bool = true;
}
i++;
}
}
return stringBuilder.toString();
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "getAccountState : " + str);
} finally {
// The return in finally overrides both other paths. After an exception it still returns the
// identifiers collected so far, and an empty string when nothing was collected.
return stringBuilder.toString();
}
}
}
