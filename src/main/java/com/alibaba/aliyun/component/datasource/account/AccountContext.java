package com.alibaba.aliyun.component.datasource.account;

import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * An older name of the data-source launcher: {@code AccountContext.mProvider} is the bridge that
 * DataSourceLauncher.init set.
 */
public class AccountContext extends DataSourceLauncher {
}
