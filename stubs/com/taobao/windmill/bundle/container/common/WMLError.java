// Stand-in for the mini-app container's error kinds (com.taobao.windmill.bundle.container.common.WMLError): a code and a message
// for each kind the bridges and launcher jobs report.
package com.taobao.windmill.bundle.container.common;

public class WMLError {
    public enum ErrorType {
        PARAM_ERROR("Invalid parameters"),
        INVALID_OPERATION("Invalid operation"),
        PAGE_NOT_FOUND("Page not found"),
        APP_CONFIG_NOT_FOUND("App config not found"),
        APP_INFO_NOT_FOUND("App info not found"),
        BAD_APP_CODE("Bad app code"),
        JSON_PARSE_ERROR("JSON parse error"),
        JSC_INIT_TIMEOUT("Script engine start timed out"),
        ZCACHE_LOAD_APP_ERROR("App package could not be loaded");

        public final String errorCode;
        public final String errorMsg;

        ErrorType(String errorMsg) {
            this.errorCode = name();
            this.errorMsg = errorMsg;
        }
    }
}
