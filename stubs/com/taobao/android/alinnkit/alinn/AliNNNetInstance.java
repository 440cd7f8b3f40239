// Stand-in for the on-device NN kit's net instance (com.taobao.android.alinnkit.alinn.AliNNNetInstance) with its session and
// tensors: instances are loaded by the native inference engine, which is absent, so none is created from a model file.
package com.taobao.android.alinnkit.alinn;

import android.content.Context;

public class AliNNNetInstance {
    public static AliNNNetInstance createFromFile(Context context, String modelPath, String key) {
        return null;
    }

    public Session createSession(Object config) {
        return null;
    }

    public void release() {}

    public static class Session {
        public Tensor getInput(String name) {
            return null;
        }

        public void run() {}

        public Tensor getOutput(String name) {
            return null;
        }

        public static class Tensor {
            public float[] getFloatData() {
                return null;
            }
        }
    }
}
