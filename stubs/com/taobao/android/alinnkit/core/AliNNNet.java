// Stand-in for the on-device NN kit's net (com.taobao.android.alinnkit.core.AliNNNet): nets are loaded by the native inference
// engine, which is absent, so none is created and a net infers nothing.
package com.taobao.android.alinnkit.core;

import android.content.Context;

public class AliNNNet {
    public static AliNNNet createAliNNNet(Context context, String modelPath, String key) {
        return null;
    }

    public Object[] inference(AliNNTensor input, float[] mean, float[] normal, String[] outLayerNames) {
        return null;
    }

    public Object[] inference2OutTensors(AliNNTensor input, float[] mean, float[] normal, String[] outLayerNames) {
        return null;
    }

    public void release() {}
}
