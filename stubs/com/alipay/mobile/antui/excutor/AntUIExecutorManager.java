// Stand-in for the UI kit's hook registry (com.alipay.mobile.antui.excutor.AntUIExecutorManager): holds the config
// hook a host app sets; none is set here, so the kit's defaults apply.
package com.alipay.mobile.antui.excutor;

public class AntUIExecutorManager {
    private static final AntUIExecutorManager INSTANCE = new AntUIExecutorManager();
    private ConfigExecutor configExecutor;

    public static AntUIExecutorManager getInstance() {
        return INSTANCE;
    }

    public ConfigExecutor getConfigExecutor() {
        return configExecutor;
    }

    public void setConfigExecutor(ConfigExecutor configExecutor) {
        this.configExecutor = configExecutor;
    }
}
