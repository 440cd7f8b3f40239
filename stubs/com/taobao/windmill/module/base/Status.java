// Stand-in for the mini-app bridge's call status (com.taobao.windmill.module.base.Status): the outcome a bridge call reports
// back to the page, with its text.
package com.taobao.windmill.module.base;

public enum Status {
    SUCCESS, FAILED, EXCEPTION, NOT_SUPPORTED, NO_PERMISSION, PARAM_ERR, USER_CANCELED;

    public String statusText() {
        return name();
    }
}
