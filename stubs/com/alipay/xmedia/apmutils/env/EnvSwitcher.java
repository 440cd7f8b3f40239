// The media SDK's server environment switch (absent from the tree): 0 (online) unless a caller sets another.
package com.alipay.xmedia.apmutils.env;

public class EnvSwitcher {
    public static int ENV_CASE = 0;
}
