/*
 * Requests a login token for a sid and user id on BackgroundExecutor. The response, or null, is
 * handed to a CustomCallback on that worker thread, not the main thread.
 */
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;

import java.util.Map;

/**
 *
 * applyToken接口使用
 */
public class ApplyTokenLogin {

	/**
	 *
	 * @param sid
	 * @param userId
	 * @param extMap
	 * @param loginCallback
	 */
	public void applyToken(final String sid, final String userId, final Map<String, String> extMap,final CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback) {
		BackgroundExecutor.execute(new MyRunnable(sid, userId, extMap, loginCallback));
	}

    /**
     * Captures the request arguments so the background run works on the values passed to
     * applyToken.
     */
    private class MyRunnable implements Runnable{

		private CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback;
		private String userId;
		private String sid;
		private Map<String, String> extMap;

		public MyRunnable(String sid,String userId,Map<String, String> extMap,CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback){
			super();
			this.loginCallback = loginCallback;
			this.sid = sid;
			this.userId = userId;
			this.extMap = extMap;
		}

		@Override
		public void run() {
			MtopMLoginTokenServiceResponseData response = null;
			// An RpcException is swallowed, so the callback is still invoked, receiving null.
			// Callers cannot tell a failure from an empty reply.
			try {
				response = UserLoginServiceImpl.getInstance().applyToken(sid, userId, extMap);
			} catch (RpcException e) {

			}
			this.loginCallback.result(response);
		}

    }

}
