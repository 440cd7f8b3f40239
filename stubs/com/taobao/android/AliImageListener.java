// Stand-in for the image adapter's listener: told an image event; the answer says whether it was consumed.
package com.taobao.android;

public interface AliImageListener<T> {
    boolean onHappen(T event);
}
