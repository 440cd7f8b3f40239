package com.alibaba.aliyun.component.datasource.core;

import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * An older name of the data-source launcher: {@code DataSourceHolder.mProvider} is the bridge that
 * DataSourceLauncher.init set.
 */
public class DataSourceHolder extends DataSourceLauncher {
}
