// Stand-in for the file downloader SDK's Configuration: the application and the network type the network manager last saw.
package com.taobao.downloader;

import android.content.Context;

public class Configuration {
    /** The application the downloader runs in. */
    public static Context sContext;
    /** 0 no network, 1 metered Wi-Fi, 2 another network, 4 unmetered Wi-Fi. */
    public static int networkType;
}
