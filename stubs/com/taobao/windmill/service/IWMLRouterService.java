// Stand-in for the mini-app runtime's router service contract (com.taobao.windmill.service): the host opens an address.
package com.taobao.windmill.service;

import android.content.Context;

public interface IWMLRouterService {
    void openURL(Context context, String url);
}
