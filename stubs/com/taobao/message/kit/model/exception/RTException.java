// Stand-in for the messaging kit's RTException: a runtime error report handed to the host's IRTExceptionHandler.
package com.taobao.message.kit.model.exception;

public abstract class RTException {
}
