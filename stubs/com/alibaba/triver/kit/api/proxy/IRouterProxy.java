// Stand-in for the mini-app kit's router proxy: the host opens a URL a mini app asks for.
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IRouterProxy extends Proxiable {
    void openURL(Context context, String url, Bundle bundle);
}
