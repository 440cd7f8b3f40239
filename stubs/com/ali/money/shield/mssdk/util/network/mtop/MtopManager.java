// Stand-in for the device-security SDK's gateway access: the app's mtop instance.
package com.ali.money.shield.mssdk.util.network.mtop;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

public class MtopManager {
    public static Mtop getMtop(Context context) {
        return context == null ? null : Mtop.instance(context);
    }
}
