package com.alibaba.triver.center;

/**
 * app info 拉取策略
 */
public enum AppInfoStrategy {
    /**
     * 异步查询
     */
    ASYNC_LOAD("asyncLoad"),
    /**
     * 同步查询
     */
    SYNC_LOAD("syncLoad"),
    /**
     * 不访问服务
     */
    NONE("localLoad");

    private String name;

    AppInfoStrategy(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    /**
     * Only "syncLoad" maps to SYNC_LOAD. Any other value, including null and "localLoad", yields
     * ASYNC_LOAD, so NONE is never returned here.
     */
    public static AppInfoStrategy getStrategy(String name){
        if(SYNC_LOAD.getName().equals(name)){
            return SYNC_LOAD;
        }else {
            // use async mode if config is invalid
            return ASYNC_LOAD;
        }

    }
}
