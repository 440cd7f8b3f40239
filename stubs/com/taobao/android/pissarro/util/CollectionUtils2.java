// Stand-in for the image picker's collection helper (com.taobao.android.pissarro.util.CollectionUtils2).
package com.taobao.android.pissarro.util;

import java.util.Collection;

public class CollectionUtils2 {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
