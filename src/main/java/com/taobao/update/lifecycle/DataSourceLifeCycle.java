/*
 * Starts an update through the shared update data source whenever the app returns to the
 * foreground, but only if the config enables foreground requests.
 */
package com.taobao.update.lifecycle;

import com.taobao.update.Config;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateLifeCycle;

/**
 * 数据源生命周期
 * 
 */
public class DataSourceLifeCycle extends UpdateLifeCycle {
    /**
     * The flag is read on every foreground event, so later changes to config.foregroundRequest
     * take effect without a new instance.
     */
    public Config config;

    public DataSourceLifeCycle(Config config) {
        this.config = config;
    }

    @Override
    public void onForeground() {
        //通知前台呼起数据源
        if(config.foregroundRequest) {
            UpdateDataSource.getInstance().startUpdate(true, true);
        }
    }
}
