// Stand-in for the container's transparent screen: the container screen (NebulaActivity) drawn over the one below
// it. This build runs in the main process only, so there are no lite-process variants.
package com.alipay.mobile.nebulax.integration.mpaas.activity;

import android.app.Activity;
import android.util.SparseArray;

public class NebulaTransActivity extends NebulaActivity {
    public static final SparseArray<Class<? extends Activity>> ACTIVITY_CLASSES = new SparseArray<>();

    public static class Main extends NebulaTransActivity {
    }
}
