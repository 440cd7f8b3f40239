/*
 * Receives ACCS messages for the tlog command system. It initializes the CommandManager on bind
 * and hands each non-null data payload to it. Unbind, send and response callbacks do nothing.
 */
package com.alibaba.aliyun.component.log;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.log.task.CommandManager;

import java.io.UnsupportedEncodingException;

public class AccsTlogService extends TaoBaseService {
    @Override
    public void onBind(String s, int errorCode, ExtraInfo extraInfo) {
        CommandManager.getInstance().init();
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) {
        // A null payload is dropped before reaching the CommandManager.
        if (bytes == null) {
            return;
        }
        String content = null;
        try {
            // If UTF-8 decoding is unsupported, content stays null, but the raw bytes are still
            // passed on.
            content = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        CommandManager.getInstance().dealCommandData(bytes, content, s1, s);
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }
}
