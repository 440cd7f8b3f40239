// Stand-in for the older DinamicX engine's entry (com.taobao.android.dinamic.Dinamic): its context is the one the
// engine (DinamicXEngine.initialize) was set up with; none before that.
package com.taobao.android.dinamic;

import android.content.Context;

import com.taobao.android.dinamicx.DinamicXEngine;

public class Dinamic {
    public static Context getContext() {
        return DinamicXEngine.getApplicationContext();
    }
}
