/*
 * Result callback whose success and failure each carry any number of values.
 */
package com.alibaba.android.galaxy.facade;

public interface MultiResultCallback {

    void onSuccess(Object... params);

    void onFail(Object... params);

}
