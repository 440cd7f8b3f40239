// Stand-in for the mini-app kit's request listener: the parsed answer, or the error code, message and raw answer.
package com.alibaba.triver.kit.api.network;

public interface CommonListener<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage, T result);
}
