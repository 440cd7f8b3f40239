/*
 * Formats a one-line summary of a RemoteBusiness request and writes it to the info log. The short
 * overloads leave out the class info and the extra header text.
 */
package com.taobao.tao.remotebusiness.log;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.common.util.TBSdkLog;

/**
 * Log related utils
 */
public final class LogUtil {

    public static void logRequestInfo(String actionLog, RemoteBusiness remoteBusiness){
        logRequestInfo(actionLog, remoteBusiness, false, null);
    }


	/**
	 * output the request info
	 */
	public static void logRequestInfo(String actionLog, RemoteBusiness remoteBusiness, boolean withClazzInfo, String headInfo) {
		// Checks the level first, so the string is never built when info logging is off.
		if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i("mtop.rb-RemoteBusiness", getRequestLogInfo(actionLog, remoteBusiness, withClazzInfo, headInfo));
		}
	}

    public static String getRequestLogInfo(String actionLog, RemoteBusiness remoteBusiness) {
        return getRequestLogInfo(actionLog, remoteBusiness, false, null);
    }

    public static String getRequestLogInfo(String actionLog, RemoteBusiness remoteBusiness, boolean withClazzInfo, String headInfo) {
        StringBuilder taskLogInfo = new StringBuilder();
        // Output looks like "send [apiName=a;version=1.0;requestType=X]", with ";clazz=..." and
        // ";head" appended when requested.
        taskLogInfo.append(actionLog).append(" [");
        // With a null remoteBusiness only the header text remains, giving "act [;h]", or "act []"
        // when there is no header either.
        if (remoteBusiness != null) {
            taskLogInfo.append("apiName=").append(remoteBusiness.request.getApiName()).append(";version=").append(remoteBusiness.request.getVersion()).append(";requestType=").append(remoteBusiness.getRequestType());
            if (withClazzInfo) {
                taskLogInfo.append(";clazz=").append(remoteBusiness.clazz);
            }
        }
        if (headInfo != null) {
            taskLogInfo.append(";").append(headInfo);
        }
        taskLogInfo.append("]");
        return taskLogInfo.toString();
    }
}
