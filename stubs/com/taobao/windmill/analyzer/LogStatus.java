// Stand-in for the mini-app runtime's analyzer log status.
package com.taobao.windmill.analyzer;

public enum LogStatus {
    NORMAL, SUCCESS, ERROR
}
