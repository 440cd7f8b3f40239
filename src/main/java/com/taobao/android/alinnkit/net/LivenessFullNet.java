/*
 * Wraps one liveness model: it loads the model through AliNNNetInstance, keeps the instance,
 * session and input tensor, and runs NV21 camera frames through it. prepareNet either copies the
 * model from assets on a LocalPrepareTask or, with useCache, gives NetPrepareTask a factory that
 * opens a model file already on disk. Both paths report the finished net or the failure to the
 * listener. inference and release synchronize on the same object, so release cannot clear the
 * session while a frame is running, and after release inference returns null.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.alinn.AliNNImageProcess;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.help.Utility;
import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.File;
import java.io.IOException;

public class LivenessFullNet extends AliNNKitBaseNet {

    private static final String TAG = "AliNNJava";

    public static final String BIZ_NAME = "Liveness";
    /**
     * Asset path of the model; the part after the first slash is its file name on disk.
     */
    public static final String modelPath = "lv/lv_00003_1";

    public static final int inputWidth = 144;
    public static final int inputHeight = 144;

    public AliNNNetInstance instance;
    public AliNNNetInstance.Session session;
    public AliNNNetInstance.Session.Tensor inputTensor;

    public LivenessFullNet(AliNNNetInstance instance, AliNNNetInstance.Session session) {
        this.instance = instance;
        this.session = session;
    }

    /**
     * Throws for a null context or listener and returns without work when the base class says to
     * skip. Otherwise it copies and loads the asset on a background task with the given key.
     */
    public static void prepareNet(Context context, NetPreparedListener<LivenessFullNet> listener, String key)
            throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        if (AliNNKitBaseNet.shouldSkipPrepare(listener)) {
            return;
        }

        new LocalPrepareTask(context, listener).execute(modelPath, key);
    }

    public static void prepareNet(Context context, NetPreparedListener<LivenessFullNet> listener, boolean useCache, String key)
            throws IllegalArgumentException {
        // Without the cache, this falls back to the asset path.
        if (!useCache) {
            prepareNet(context, listener, key);
            return;
        }

        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        if (AliNNKitBaseNet.shouldSkipPrepare(listener)) {
            return;
        }

        new NetPrepareTask<LivenessFullNet>(context.getApplicationContext(), listener, new AliNNKitNetFactory<LivenessFullNet>() {
            @Override
            public LivenessFullNet newAliNNKitNet(File netParentDir) {
                // substring(3) drops the "lv/" prefix, so the model is looked up as
                // netParentDir/lv_00003_1. A missing file, a failed instance or a failed session
                // yields null, and the instance is released when only the session fails.
                String fullNetPath = new File(netParentDir, modelPath.substring(3)).getPath();
                File netFile = new File(fullNetPath);
                if (!netFile.exists()) {
                    return null;
                }

                AliNNNetInstance instance = AliNNNetInstance.createFromFile(context, fullNetPath, key);
                if (null == instance) {
                    return null;
                }

                AliNNNetInstance.Session session = instance.createSession(null);
                if (null == session) {
                    instance.release();
                    return null;
                }

                return new LivenessFullNet(instance, session);
            }
        })
                .execute(BIZ_NAME);
    }

    /**
     * Crops the centre 144x144 region of a width x height NV21 frame into the input tensor as BGR,
     * using the configured mean and scale. It then runs the session, returns the output floats and
     * records success or failure in the monitor. Returns null after release.
     */
    public synchronized float[] inference(byte[] yuv, int width, int height) {
        if (null == instance || null == session) {
            return null;
        }

        // The input tensor is fetched once and reused for later frames until release clears it.
        if (null == inputTensor) {
            inputTensor = session.getInput(null);
        }

        AliNNImageProcess.Config config = new AliNNImageProcess.Config();
        config.mean = new float[] {127.5f, 127.5f, 127.5f};
        config.normal = new float[] {1f / 128f, 1f / 128f, 1f / 128f};
        config.source = AliNNImageProcess.Format.YUV_NV21;
        config.dest = AliNNImageProcess.Format.BGR;

        Matrix matrix = new Matrix();
        // The translation centres the crop using integer division: a 640x480 frame gives an offset
        // of (248, 168). A frame smaller than 144 on a side gives a negative offset.
        matrix.postTranslate((width - inputWidth) / 2, (height - inputHeight) / 2);
        AliNNImageProcess.convertBuffer(yuv, width, height, inputTensor, config, matrix);

        AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();

        session.run();
        AliNNNetInstance.Session.Tensor output = session.getOutput(null);
        float[] data = output.getFloatData();

        String errorCode = "10001";
        float successRate = -998.999f, failureRate = 1f;
        // A frame counts as a success when there are at least three outputs and their first three
        // values sum to no more than 1 + 1e-6. Otherwise the record keeps error code 10001, with
        // the success and failure rates swapped.
        if (null != data && data.length >= 3 && (data[0] + data[1] + data[2]) - 1 <= 1e-6) {
            errorCode = "0";
            successRate = 1f;
            failureRate = -998.999f;
        }
        records.commit(LivenessFullNet.BIZ_NAME, mModelId, mModelFiles, errorCode,
                successRate, failureRate, false);

        return data;
    }

    @Override
    public synchronized void release() {
        if (null != instance) {
            instance.release();
        }
        // The fields are cleared even when instance was already null, so later calls see a
        // released net.
        instance = null;
        session = null;
        inputTensor = null;
    }

    /**
     * Background task behind the asset path. doInBackground takes the asset path and key, reports
     * progress 0, 10 and 100, and returns a ResultEntry holding either the net or the IOException.
     * onPostExecute then calls onSucceeded when a net was built and onFailed otherwise.
     */
    public static class LocalPrepareTask extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<LivenessFullNet>> {

        public final Context context;
        public final NetPreparedListener<LivenessFullNet> listener;

        public LocalPrepareTask(Context context, NetPreparedListener<LivenessFullNet> listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public NetPrepareTask.ResultEntry<LivenessFullNet> doInBackground(String... strings) {
            String assetPath = strings[0];
            String key = strings[1];
            // Keeps everything from the first slash onward, so "lv/lv_00003_1" becomes filesDir +
            // "/lv_00003_1".
            String outPath = context.getFilesDir() + assetPath.substring(assetPath.indexOf('/'));
            NetPrepareTask.ResultEntry<LivenessFullNet> resultEntry = new NetPrepareTask.ResultEntry<LivenessFullNet>();

            try {
                publishProgress(0);

                Utility.copyAssetResource2File(context, assetPath, outPath);

                publishProgress(10);

                AliNNNetInstance instance = AliNNNetInstance.createFromFile(context, outPath, key);
                if (null == instance) {
                    // A failed instance or session returns an entry with neither a net nor a
                    // throwable, so onFailed receives null.
                    return resultEntry;
                }

                AliNNNetInstance.Session session = instance.createSession(null);
                if (null == session) {
                    instance.release();
                    return resultEntry;
                }

                publishProgress(100);

                resultEntry.kitNet = new LivenessFullNet(instance, session);
            } catch (IOException e) {
                resultEntry.throwable = e;
            }

            KLog.i(TAG, "init net model result=%s, error=%s", resultEntry.kitNet, resultEntry.throwable);

            return resultEntry;
        }

        @Override
        public void onPostExecute(NetPrepareTask.ResultEntry<LivenessFullNet> resultEntry) {
            if (null != resultEntry.kitNet) {
                listener.onSucceeded(resultEntry.kitNet);
            } else {
                listener.onFailed(resultEntry.throwable);
            }
        }

    }

}
