// Stand-in for the full-link tracker's lazy value contract: the value, made on first ask.
package com.alipay.android.phone.fulllinktracker.api.util;

public interface Lazy<T> {
    T get();
}
