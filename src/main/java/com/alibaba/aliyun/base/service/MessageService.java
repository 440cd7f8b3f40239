/*
 * Router-provided contract for registering and unregistering a broadcast receiver against a
 * context, and for producing a message string through calcMessage.
 */
package com.alibaba.aliyun.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * APP消息服务接口.
 *
 */
public interface MessageService extends IProvider {
    public void registerContentObserver(Context context, BroadcastReceiver receiver);

    public void unregisterContentOberver(Context context, BroadcastReceiver receiver);

    String calcMessage();
}
