// Stand-in for the mini-app app-info center's storage contract: run SQL and read app-info rows by app id.
package com.alibaba.triver.center.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface TriverDBProxy extends Proxiable {
    boolean isReady();

    boolean execSQL(String sql);

    Map<String, AppInfoDao> querySQL(String sql);
}
