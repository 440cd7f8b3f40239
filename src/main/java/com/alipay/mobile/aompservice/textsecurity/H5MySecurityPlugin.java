/*
 * Exposes one bridge action, textRiskIdentification, which checks page-supplied text through a
 * remote content-check RPC without blocking the caller. handleEvent passes matching events to
 * textRiskIdentification. That method queues a Runnable on the NORMAL executor of
 * TaskScheduleService. The runnable reads appId from the page's params, and content and the type
 * list from the event's params. It builds a CheckInfoPB, calls the RPC and turns the response into
 * a JSON bridge result. Each path ends by replying through the bridge context, either with an
 * error or with a result.
 */
package com.alipay.mobile.aompservice.textsecurity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.ssdataprod.common.service.facade.domain.CheckInfoPB;
import com.alipay.ssdataprod.common.service.facade.domain.CheckResultPB;
import com.alipay.ssdataprod.common.service.facade.domain.ContentSecurityResultPB;
import com.alipay.ssdataprod.common.service.facade.mini.MiniContentCheckRpcService;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放平台小程序内容安全文本识别能力
 */
@Keep
public class H5MySecurityPlugin extends H5SimplePlugin {
    public static final String TAG = "H5MySecurityPlugin";

	private static final String TEXT_RISK_IDENTIFICATION = "textRiskIdentification";
    
    @Override
    public void onPrepare(H5EventFilter filter) {
    	super.onPrepare(filter);
    	// Registering the action name here is what routes textRiskIdentification calls to
    	// handleEvent.
    	filter.addAction(TEXT_RISK_IDENTIFICATION);
    }
    
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
		if(TEXT_RISK_IDENTIFICATION.equals(event.getAction())){
			textRiskIdentification(event,context);
		}
        // Returns true for every action it receives, not only the registered one.
        return true;
    }
    
    private void textRiskIdentification(final H5Event event, final H5BridgeContext context){
		TaskScheduleService taskScheduleService = H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
		// The RPC call returns its result synchronously, so it runs on a pooled worker.
		// handleEvent returns at once, and the reply is sent later from the worker thread.
		taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
			@Override
			public void run() {
				try {
					RpcService rpcService= H5Utils.findServiceByInterface(RpcService.class.getName());
					MiniContentCheckRpcService miniContentCheckRpcService = rpcService.getRpcProxy(MiniContentCheckRpcService.class);
					String appId = null;
					// appId comes from the page's own params, not from the event. A target that is
					// not an H5Page leaves it null, which ends in INVALID_PARAM.
					if(event.getTarget() instanceof H5Page){
						appId = H5Utils.getString(((H5Page) event.getTarget()).getParams(),"appId");
					}
					if(TextUtils.isEmpty(appId)){
						H5Log.d(TAG,"textRiskIdentification...appId is null");
						context.sendError(event, H5Event.Error.INVALID_PARAM);
						return;
					}
					String content = H5Utils.getString(event.getParam(),"content");
					if(TextUtils.isEmpty(content)){
						H5Log.d(TAG,"textRiskIdentification...checkContent is null");
						context.sendError(event, H5Event.Error.INVALID_PARAM);
						return;
					}
					// A missing "type" key yields the null default, so absent and empty lists are
					// both rejected below.
					JSONArray array = H5Utils.getJSONArray(event.getParam(),"type",null);

					if(array == null || array.isEmpty()){
						H5Log.d(TAG,"textRiskIdentification...array is null");
						context.sendError(event, H5Event.Error.INVALID_PARAM);
						return;
					}else{
						H5Log.d(TAG,"textRiskIdentification...array="+array);
						List<String> checkTypes=new ArrayList<>();
						for(int i=0;i<array.size();i++){
							// Each element must be a String. For example, ["a", 1] makes the cast
							// throw on the second element, and the catch block reports error 36.
							checkTypes.add((String)(array.get(i)));
						}
						CheckInfoPB checkInfoPB = new CheckInfoPB();
						// The caller's appId is sent as the checker of the request.
						checkInfoPB.checker = appId;
						checkInfoPB.content = content;
						checkInfoPB.typeList = checkTypes;
						ContentSecurityResultPB resultPB = miniContentCheckRpcService.checkContent(checkInfoPB);
						if(resultPB == null) {
							H5Log.d(TAG, "textRiskIdentification...result is null");
							// A null response gets code 36 with the same fixed message that the
							// catch block uses.
							context.sendError(36, "\u6587\u672c\u98ce\u9669\u8bc6\u522b\u5931\u8d25");
							return;
						} else {
							H5Log.d(TAG, "textRiskIdentification...result=" + resultPB.toString());
							JSONObject resultJsonObject = new JSONObject();
							// isSuccess is a boxed Boolean, so null is handled explicitly and
							// treated like false.
							if (resultPB.isSuccess != null && resultPB.isSuccess == true) {
								JSONArray riskArray = new JSONArray();
								// A successful response with a null or empty result list replies
								// with an empty JSON object that has no "result" key.
								if (resultPB.result != null && !resultPB.result.isEmpty()) {
									for (CheckResultPB checkResultPB : resultPB.result) {
										JSONObject obj = new JSONObject();
										obj.put("type", checkResultPB.type);
										// score and hitKeywords are added only when present, so
										// callers must treat both keys as optional.
										if (!TextUtils.isEmpty(checkResultPB.score)) {
											obj.put("score", checkResultPB.score);
										}
										if (checkResultPB.hitKeywords != null && !checkResultPB.hitKeywords.isEmpty()) {
											obj.put("hitKeywords", checkResultPB.hitKeywords);
										}
										riskArray.add(obj);
									}
									resultJsonObject.put("result", riskArray);
								}
							} else {
								// A failure reported by the service is still delivered through
								// sendBridgeResult, not sendError, carrying the service's code and
								// message.
								resultJsonObject.put("error", resultPB.errorCode);
								resultJsonObject.put("errorMessage", resultPB.errorMessage);
							}
							context.sendBridgeResult(resultJsonObject);
						}
					}
				} catch (Throwable e) {
					// Catching Throwable also covers a failed service lookup or RPC proxy and any
					// RPC exception, so the page always receives error 36 rather than no reply.
					H5Log.e(TAG, "textRiskIdentification...e=" + e);
					context.sendError(36, "\u6587\u672c\u98ce\u9669\u8bc6\u522b\u5931\u8d25");
				}
			}
		});
	}
}
