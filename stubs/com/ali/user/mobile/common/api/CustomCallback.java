// Stand-in for the older login SDK's result callback: told the result of a call (null when it failed).
package com.ali.user.mobile.common.api;

public interface CustomCallback<T> {
    void result(T result);
}
