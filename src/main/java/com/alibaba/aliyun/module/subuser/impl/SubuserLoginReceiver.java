/*
 * Waits for the bus event that ends a sub-user login and reports its outcome to the callback the
 * service holds in currentNode. It reads the "subuser-login-result" entry, calls onSuccess or
 * onCancel, and ignores other values. It then unregisters, so each registration from login
 * delivers at most one result.
 */
package com.alibaba.aliyun.module.subuser.impl;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.subuser.model.LoginResultEnum;

import java.util.Map;

final class SubuserLoginReceiver extends Receiver {
    final SubuserServiceImpl service;
    final Context context;

    SubuserLoginReceiver(SubuserServiceImpl subuserService, String reciverName, Context context) {
        super(reciverName);
        this.service = subuserService;
        this.context = context;
    }

    @Override
    public final void onReceiver(Map<String, Object> event, Bundle args) {
        if (event != null) {
            LoginResultEnum result = (LoginResultEnum) event.get("subuser-login-result");
            switch (result) {
                case SUCCESS:
                    service.currentNode.onSuccess();
                    break;
                case CANCEL:
                    service.currentNode.onCancel();
                    break;
            }
        }
        // Unregisters under the service's class name, the same name login gives this receiver's
        // constructor. This also runs for a null event.
        Bus.getInstance().unregist(context, service.getClass().getName());
    }
}
