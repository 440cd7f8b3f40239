/*
 * Base for sync command messages. The constructor calls init so each subclass sets its opcmd. init
 * runs before subclass field initializers, so it should only set base state. seiralToJSON
 * serializes the whole object with fastjson.
 */
package com.alipay.mobile.artvccore.biz.protocol.model.sync;

import com.alibaba.fastjson.JSONObject;

public abstract class AbstractCmd {

    /**
     * 操作指令
     */
    private int opcmd;

    public AbstractCmd() {
        init();
    }

    public int getOpcmd() {
        return opcmd;
    }

    protected abstract void init();

    public String seiralToJSON() {
        return JSONObject.toJSONString(this);
    }

    public void setOpcmd(int opcmd) {
        this.opcmd = opcmd;
    }
}
