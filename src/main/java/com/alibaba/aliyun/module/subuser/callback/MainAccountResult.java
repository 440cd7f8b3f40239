/*
 * Callback reporting either loaded main account info or an exception message.
 */
package com.alibaba.aliyun.module.subuser.callback;

import com.alibaba.aliyun.module.subuser.model.MainAccountInfo;

public interface MainAccountResult {
    public void success(MainAccountInfo mainAccountInfo);
    public void exception(String msg);
}
