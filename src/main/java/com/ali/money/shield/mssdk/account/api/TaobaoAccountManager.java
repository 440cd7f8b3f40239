/*
 * Produces an account risk judgement for the caller. It gathers the account detection identifiers,
 * a list of app risks from a remote device check or a local virus scan, and whether the Money
 * Shield app is installed, then sends them through TaobaoAccountImpl. A fetched result with a
 * message is stored in encrypted config. When fetching yields nothing, the stored result or fixed
 * defaults are returned. The async variant returns the stored value at once and delivers the fresh
 * one to a callback from a background thread.
 */
package com.ali.money.shield.mssdk.account.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.app.api.AppCheckManager;
import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.alibaba.wlc.service.a.a.a_2;
import com.alibaba.wlc.service.judge.bean.JudgeData;
import com.alibaba.wlc.service.judge.bean.JudgeResult;
import com.alibaba.wlc.service.judge.bean.SoftRisk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoAccountManager {
public static final String DEFAULT_MSG = "账户全面防护中";

public static final int DEFAULT_RESULT = 3;

public static final int DEFAULT_SCORE = 100;

public static final int REQUEST_SOURCE = 701;

/**
 * This key stores the message encrypted with the app key. Score and result are stored as plain
 * ints.
 */
public static final String KEY_MSG = "taobao_accout_msg";

public static final String KEY_RESULT = "taobao_account_result";

public static final String KEY_SCORE = "taobao_account_score";

/**
 * This is set only in getInstance. An instance built directly with the constructor finds it null
 * when getAccountMiskInfo runs.
 */
public static TaobaoAccountImpl accountImpl;

public static Context context;

public static TaobaoAccountManager instance;

public TaobaoAccountManager(Context paramContext) {
context = paramContext;
}

public static TaobaoAccountManager getInstance(@NonNull Context paramContext) {
if (instance == null) {
instance = new TaobaoAccountManager(paramContext);
accountImpl = TaobaoAccountImpl.getInstance(paramContext);
}
return instance;
}

/**
 * Starts from the defaults 100 and 3 and the default message. Stored score and result replace them
 * only when a stored non-empty message exists, and each int read falls back to the same defaults.
 */
public final JudgeResult getJudgeResult() {
JudgeResult judgeResult = new JudgeResult();
judgeResult.msg = "账户全面防护中";
judgeResult.score = 100;
judgeResult.result = 3;
try {
LogUtil.info("MS-SDK", "enter getJudgeResult");
// The app key is fetched once, when it is still empty, and reused after that.
if ("".equals(GlobalConfig.sAppKey))
GlobalConfig.sAppKey = SecurityGuard.getAppkey(context);
String str = GlobalConfig.getKGBConfigStringEnc(context, "taobao_accout_msg", GlobalConfig.sAppKey);
if (str != null && !"".equals(str)) {
judgeResult.msg = str;
judgeResult.score = GlobalConfig.getKGBConfigInt(context, "taobao_account_score", 100);
judgeResult.result = GlobalConfig.getKGBConfigInt(context, "taobao_account_result", 3);
}
return judgeResult;
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "getJudgeResult : " + str);
return judgeResult;
}
}

public final void saveJudgeResult(JudgeResult paramJudgeResult) {
if (paramJudgeResult != null) {
LogUtil.info("MS-SDK", "enter saveJudgeResult");
try {
// The message is written only when non-null, while result and score are always written.
if (paramJudgeResult.msg != null) {
String str = paramJudgeResult.msg;
LogUtil.info("MS-SDK", "saveJudgeResult : msg = " + str);
if ("".equals(GlobalConfig.sAppKey))
GlobalConfig.sAppKey = SecurityGuard.getAppkey(context);
GlobalConfig.setKGBConfigStringEnc(context, "taobao_accout_msg", paramJudgeResult.msg, GlobalConfig.sAppKey);
} 
GlobalConfig.setKGBConfigInt(context, "taobao_account_result", paramJudgeResult.result);
GlobalConfig.setKGBConfigInt(context, "taobao_account_score", paramJudgeResult.score);
return;
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "saveJudgeResult : " + str);
return;
} 
} 
}

/**
 * paramLong is passed to checkDeviceRiskSync. When it is 0 or less, app risks are skipped and an
 * empty virus list is sent.
 */
public JudgeResult getAccountMiskInfo(long paramLong) {
JudgeResult judgeResult = null;
try {
LogUtil.info("MS-SDK", "enter getAccountMiskInfo sync");
boolean bool = com.ali.money.shield.mssdk.api.SecurityManager.isMoneyshieldInstalled(context);
TaobaoAccountRequest taobaoAccountRequest = new TaobaoAccountRequest();
taobaoAccountRequest.source = 701;
// Client info is built once from the global user identifiers and then reused for every request.
if (GlobalConfig.sClientInfo == null)
GlobalConfig.sClientInfo = CommonUtil.getClientInfo(context, GlobalConfig.sUserId, GlobalConfig.sUserNick, GlobalConfig.sUmid, GlobalConfig.sUtdid);
String str = accountImpl.getAccountState(GlobalConfig.sClientInfo, taobaoAccountRequest);
AppCheckManager appCheckManager = AppCheckManager.getInstance(context);
List<SoftRisk> list = new ArrayList<>();
if (paramLong > 0L) {
AppCheckResult appCheckResult = appCheckManager.checkDeviceRiskSync(paramLong);
int i = 0;
// The remote check is used unless it is missing or its result is -1. Otherwise the local virus
// scan supplies the risks.
if (appCheckResult != null && appCheckResult.result != -1) {
LogUtil.info("MS-SDK", "AccountManager getAccountMiskInfo--Apk info by remote");
String str1 = appCheckResult.detail;
JSONObject jSONObject1 = new JSONObject(str1);
// When "safe" is true, no app risks are added from the remote detail.
boolean bool1 = jSONObject1.getBoolean("safe");
// A malformed app entry ends the loop but keeps the entries already added, and the request still
// goes out.
if (!bool1)
try {
JSONArray jSONArray = jSONObject1.getJSONObject("ext").getJSONArray("apps");
while (i < jSONArray.length()) {
// Each remote app maps vt to type and vl to level.
JSONObject jSONObject = (JSONObject)jSONArray.get(i);
int j = jSONObject.getInt("vt");
int k = jSONObject.getInt("vl");
SoftRisk softRisk = new SoftRisk();
softRisk.level = k;
softRisk.type = j;
list.add(softRisk);
i++;
}
} catch (Exception exception) {
String str2 = exception.getMessage();
LogUtil.error("MS-SDK", str2);
}
} else {
LogUtil.info("MS-SDK", "AccountManager getAccountMiskInfo--Apk info by local");
List<a_2> virusList = AppCheckManager.getInstance(context).checkVirusRisk();
if (virusList != null)
while (i < virusList.size()) {
a_2 virusInfo = virusList.get(i);
// Each local entry copies field c into type and field b into level.
int k = virusInfo.c;
int j = virusInfo.b;
SoftRisk softRisk = new SoftRisk();
softRisk.level = j;
softRisk.type = k;
list.add(softRisk);
i++;
}
}
} 
JudgeData judgeData = new JudgeData();
judgeData.virus = list;
judgeData.accountRisks = str;
judgeData.qdInstalled = bool;
judgeResult = accountImpl.getAccountMiskInfo(GlobalConfig.sClientInfo, judgeData);
// A fetched result with a non-empty message is persisted, so the next getJudgeResult can return it.
if (judgeResult != null && judgeResult.msg != null && !"".equals(judgeResult.msg))
saveJudgeResult(judgeResult);
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", str);
} 
// Without a fetched message, the stored result or the defaults from getJudgeResult are returned
// instead.
if (judgeResult != null) {
String str = judgeResult.msg;
if (str != null && !"".equals(str)) {
return judgeResult;
} 
} 
judgeResult = getJudgeResult();
return judgeResult;
}

/**
 * The caller immediately gets the stored or default judgement, while the fresh one arrives later
 * through the callback.
 */
public JudgeResult getAccountMiskInfo(final AccountCallback callback) {
JudgeResult judgeResult = getJudgeResult();
try {
LogUtil.info("MS-SDK", "enter getAccountMiskInfo async");
(new Thread(new Runnable() {
@Override
public void run() {
JudgeResult judgeResult = TaobaoAccountManager.this.getJudgeResult();
try {
// Long.MAX_VALUE is passed so the app-risk check always runs, since paramLong is positive.
judgeResult = TaobaoAccountManager.this.getAccountMiskInfo(Long.MAX_VALUE);
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", "getAccountMiskInfo : " + str);
} finally {
// Because this call is in finally, the callback always fires on the background thread, with the
// stored judgement if the fetch throws. A null callback would throw here.
callback.onResult(judgeResult);
} 
}
})).start();
return judgeResult;
} catch (Exception exception) {
String str = exception.getMessage();
LogUtil.error("MS-SDK", str);
return judgeResult;
} 
}
}
