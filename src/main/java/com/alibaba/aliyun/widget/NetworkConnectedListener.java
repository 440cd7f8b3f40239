package com.alibaba.aliyun.widget;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Receiver;

import java.util.Map;

/**
 * The legacy {@link Header}'s answer to the bus event "network_connected":
 * the title's offline suffix is taken off.
 */
class NetworkConnectedListener extends Receiver {
    private final Header header;

    NetworkConnectedListener(Header header, String id) {
        super(id);
        this.header = header;
    }

    @Override
    public void onReceiver(Map<String, Object> map, Bundle bundle) {
        if (header.mTitle == null) {
            return;
        }
        String suffix = header.suffixOfNetworkStatusChanged;
        String title = header.mTitle.getText().toString().replace(suffix, "");
        header.mTitle.setText(title);
    }
}
