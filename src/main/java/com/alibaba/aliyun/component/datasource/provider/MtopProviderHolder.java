package com.alibaba.aliyun.component.datasource.provider;

import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * An older name of the data-source launcher: {@code MtopProviderHolder.mProvider} is the bridge that
 * DataSourceLauncher.init set.
 */
public class MtopProviderHolder extends DataSourceLauncher {
}
