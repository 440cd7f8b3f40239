/*
 * Handles the reply to an auto-login request. If the reply carries a login model, it saves that
 * model in the Mercury object store under the current provider user id plus "loginInfo", and puts
 * the new auto-login token and session id into the DataSourceHolder provider. It also saves a
 * login-history record when a device token key is present, and then calls the caller's
 * Handler.Callback. A failed reply, or one without a model, logs the user out instead. The shared
 * LoginUtils.tokenRefreshing flag is cleared on every reply.
 */
package com.alibaba.aliyun.component.datasource.core;

import android.os.Handler;

import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.alibaba.aliyun.component.datasource.provider.DataSourceHolder;
import com.alibaba.aliyun.module.account.service.model.LoginInfo;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppLog;
import com.alibaba.fastjson.JSON;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The callback's handleMessage is called with a null Message, and only after a successful sync;
 * neither logout path calls it.
 */
class AutoLoginListener implements MtopCallback.MtopFinishListener {
	
	final Handler.Callback callback;

	AutoLoginListener(Handler.Callback callback) {
		this.callback = callback;
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public void onFinished(MtopFinishEvent event, Object object) {
		AppLog.info("sid_", "AutoLogin请求返回结果");
		// Cleared before any result check, so both success and failure release the flag and a
		// later refresh can run.
		LoginUtils.tokenRefreshing = false;// 此处把开关关闭
		AppLog.info("sid_", "开关 tokenRefreshing 已经还原.");

		MtopResponse response = event.getMtopResponse();
		if (response.isApiSuccess()) {
			// 自动登录成功了
			LoginUtils.AutoLoginResult autoLoginResult = JSON.parseObject(response.getBytedata(), LoginUtils.AutoLoginResult.class);
			// Each level is checked because the parsed body may lack data or the "model" entry;
			// any missing piece falls to the logout branch below.
			if (autoLoginResult != null && autoLoginResult.data != null && autoLoginResult.data.get("model") != null) {
				LoginInfo loginInfo = autoLoginResult.data.get("model");
				// 同步到内存中，自动登录成功后，新的数据都要同步到内存中，不能用老的
				Mercury.getInstance().saveObject(DataSourceHolder.mProvider.getUserId() + "loginInfo", loginInfo, true);
				// 同步到内存中
				DataSourceHolder.mProvider.setAutoLoginToken(loginInfo.autoLoginToken);
				DataSourceHolder.mProvider.setAccessToken(loginInfo.sid);

				// History is saved only when a device token key exists; salt is passed on as it
				// is, even if null. Long.parseLong throws if userId is not a decimal number.
				if (loginInfo.deviceToken != null && loginInfo.deviceToken.key != null) {
					String key = loginInfo.deviceToken.key;
					String salt = loginInfo.deviceToken.salt;
					String userNick = loginInfo.nick;
					// 同步到缓存中
					LoginHistoryOperater.getInstance().saveHistory(new HistoryAccount(userNick, loginInfo.phone, loginInfo.headPicLink, Long.parseLong(loginInfo.userId), 0, loginInfo.autoLoginToken,
							loginInfo.loginTime, key, null, loginInfo.nick, loginInfo.email, loginInfo.alipayCrossed),
							salt);

				}
				AppLog.info("sid_", "AutoLogin成功，新数据已经同步到内存和缓存中");

				// Called only after the memory store, the provider and the optional history record
				// are all updated.
				callback.handleMessage(null);

			} else {
				// AutoLogin虽然调用成功了，但是没有返回新的登录信息
				DataSourceHolder.mProvider.logout();
			}

		} else {
			AppLog.info("sid_", "AutoLogin失败，注销！");
			DataSourceHolder.mProvider.logout();// 自动登录失败，注销
		}
	}
}
