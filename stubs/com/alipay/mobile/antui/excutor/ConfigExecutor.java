// Stand-in for the UI kit's config hook (com.alipay.mobile.antui.excutor.ConfigExecutor): a switch value by key.
package com.alipay.mobile.antui.excutor;

public interface ConfigExecutor {
    String getConfig(String key);
}
