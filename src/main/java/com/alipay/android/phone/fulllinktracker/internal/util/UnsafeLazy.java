package com.alipay.android.phone.fulllinktracker.internal.util;

import com.alipay.android.phone.fulllinktracker.api.util.Lazy;

/**
 * The full-link tracker's lazy value without a lock: made by {@link #lazySet()}
 * on the first ask and kept; a failure is thrown on (unchecked) and asked again next time.
 */
public abstract class UnsafeLazy<T> implements Lazy<T> {
    private T value;

    protected abstract T lazySet() throws Exception;

    @Override
    public T get() {
        if (value == null) {
            try {
                value = lazySet();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
