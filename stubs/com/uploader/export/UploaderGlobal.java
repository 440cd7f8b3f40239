// Stand-in for the file upload SDK's global setup: the app's context and the dependency the uploader is initialised
// with.
package com.uploader.export;

import android.content.Context;

public final class UploaderGlobal {
    private static Context context;

    private UploaderGlobal() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void putDependency(IUploaderDependency dependency) {
        UploaderCreator.get().initialize(context, dependency);
    }
}
