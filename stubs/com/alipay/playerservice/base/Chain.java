// Stand-in for the player service's interceptor chain contract.
package com.alipay.playerservice.base;

public interface Chain<T> {
    void proceed();
}
