// Stand-in for the template engine's IDXDataProxy: reads a field of the host's own (non-JSON) data objects.
package com.taobao.android.dinamicx;

public interface IDXDataProxy {
    Object getValue(Object source, String key);
}
