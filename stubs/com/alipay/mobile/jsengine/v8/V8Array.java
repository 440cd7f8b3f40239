// Stand-in for the JS engine's array handle (no V8 here): the values it holds.
package com.alipay.mobile.jsengine.v8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V8Array extends V8Object {
    private final List<Object> values = new ArrayList<>();

    public V8Array(Object... values) {
        this.values.addAll(Arrays.asList(values));
    }

    public int length() {
        return values.size();
    }

    public Object get(int index) {
        return values.get(index);
    }
}
