/*
 * Enumerates message error codes, each constant fixing a code string, a readable message, an
 * ErrorType and an ErrorGroup at construction, which callers read back through getters. The nested
 * enums classify an error by kind and by the component it is filed under, and toString renders
 * every field for logging.
 */
package com.taobao.message.kit.model.exception;

public enum MsgErrorCode {

    /**
     * Constructor arguments run code, message, type, group. The two DB entries are filed as
     * DB_ERROR under RIPPLE_SDK, the test entry as BIZ_ERROR, and the rest as MP_ERROR under
     * MP_ADAPTER.
     */
    MSG_ERR_TEST("errorCode001","errorMsg001", ErrorType.BIZ_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_REBASE_CONVERSION("100001","conversation rebaseError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_REBASE_FAILED_CONVERSION("100002","conversation MSG_ERR_REBASE_FAILED_CONVERSION", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_REBASE_RELATION("100003","relation_rebaseError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_WW_LOGIN("100004","ww_loginError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_DP_LOAD("100005","msgDpLoadError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERR_MSG_VO_CONVERT("100006","msgVoConvertError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),
    MSG_ERROR_MESSAGE_DB("100007","messageDBError", ErrorType.DB_ERROR, ErrorGroup.RIPPLE_SDK),
    MSG_ERROR_CONVERSATION_DB("100008","conversationDBError", ErrorType.DB_ERROR, ErrorGroup.RIPPLE_SDK),
    MSG_ERR_WW_MSG("100009","ww_MsgError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER);

    private String errorCode;
    private String errorMsg;
    /**
     * appendMsg starts as the empty string while args starts as null, so toString prints
     * appendMsg='' but args='null'.
     */
    private String appendMsg="";
    private String args ;

    private ErrorType mErrorType;
    private ErrorGroup mErrorGroup;

    /**
     * Enum constructors run once per constant when the enum class loads, and no method in this
     * enum writes these fields afterwards.
     */
    MsgErrorCode(String code, String msg, ErrorType type, ErrorGroup group) {
        errorCode = code;
        errorMsg = msg;
        mErrorType = type;
        mErrorGroup = group;
    }

    public String getAppendMsg() {
        return appendMsg;
    }

    public String getArgs() {
        return args;
    }

    public String getErrorCode(){
        return errorCode;
    }

    public String getErrorMsg(){
       return errorMsg;
    }

    public ErrorGroup getmErrorGroup() {
        return mErrorGroup;
    }

    public ErrorType getmErrorType() {
        return mErrorType;
    }

    public enum ErrorType {
        JS_ERROR,BIZ_ERROR,MP_ERROR,DEGRAD_ERROR,DB_ERROR
    }

    public enum ErrorGroup {
        BIZ,MP_ADAPTER,MP_CORE,NET, RIPPLE_SDK
    }

    @Override
    public String toString() {
        return "MsgErrorCode{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", appendMsg='" + appendMsg + '\'' +
                ", args='" + args + '\'' +
                ", mErrorType=" + mErrorType +
                ", mErrorGroup=" + mErrorGroup +
                '}';
    }
}
