/*
 * Single-method callback that receives an RTException passed to it.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.model.exception.RTException;

public interface IRTExceptionHandler {
    void onRTException(RTException rtException);
}
