// Stand-in for the mini-app runtime's worker-script reader (com.taobao.windmill.bundle.container.utils.WorkerJsReader): the
// runtime's own scripts ship with its engine, which is absent: none is found.
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;

public class WorkerJsReader {
    public static String readWorkerJs(Context context, String name, String appUrl) {
        return null;
    }
}
