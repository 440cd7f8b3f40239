/*
 * Runs an image model on YUV420SP frames through AliNNNet. prepareNet checks the arguments, loads
 * the first model path and records its file name. runInference clips, scales and rotates each
 * frame into a tensor, runs the net, and reports timing and outcome to the monitor. The two public
 * inference methods only choose whether outputs come back as buffers or as tensors. All inference
 * methods and release are synchronized, and after release every inference returns null.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNBufferType;
import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.core.AliNNNet;
import com.taobao.android.alinnkit.core.AliNNTensor;
import com.taobao.android.alinnkit.core.AliNNYuvFormat;
import com.taobao.android.alinnkit.entity.AliNNOutBuffer;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.KLog;

@Deprecated
public class PailitaoImageNet extends AliNNKitBaseNet {

    private static final String TAG = "AliNNJava";

    public AliNNNet net;

    public final int forwardType;
    public final int width;
    public final int height;
    public final float[] mean;
    public final float[] normal;

    public PailitaoImageNet(AliNNNet net, int width, int height,
                            float[] mean,
                            float[] normal) {
        this.net = net;

        // The forward type is fixed to OpenCL here; the forwardType given to prepareNet is only
        // checked for null.
        this.forwardType = AliNNForwardType.FORWARD_OPENCL.type;
        this.width = width;
        this.height = height;
        this.mean = mean;
        this.normal = normal;
    }

    /**
     * Only paliImgModelPaths[0] is loaded; any further paths are accepted but not used. Width and
     * height only need to be positive.
     */
    public static PailitaoImageNet prepareNet(Context context, AliNNForwardType forwardType, String key, int width, int height,
                                              float[] mean,
                                              float[] normal,
                                              String... paliImgModelPaths) throws IllegalArgumentException {
        if (null == context || null == forwardType || null == paliImgModelPaths) {
            throw new IllegalArgumentException("parameters cannot be null!");
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("input width must equals height, and must be greater than 0!");
        }

        if (paliImgModelPaths.length < 1) {
            throw new IllegalArgumentException("the length of parameter modelPaths less than 1!");
        }

        AliNNNet net = AliNNNet.createAliNNNet(context, paliImgModelPaths[0], key);
        PailitaoImageNet imageNet = new PailitaoImageNet(net, width, height, mean, normal);

        // Records the text after the last slash as the file name: "models/img.bin" gives
        // "img.bin". A path with no slash is kept whole because lastSlash becomes 0, and so is a
        // path ending in a slash.
        int lastSlash = paliImgModelPaths[0].lastIndexOf("/") + 1;
        imageNet.mModelFiles = lastSlash >= paliImgModelPaths[0].length() ? paliImgModelPaths[0] : paliImgModelPaths[0].substring(lastSlash);

        return imageNet;
    }

    public final synchronized Object[] runInference(AliNNYuvFormat yuvFormat, byte[] yuv, int originWidth, int originHeight, int clipWidth, int clipHeight, int degree,
                                                    String[] outLayerNames, boolean out2Tensors) {
        if (null == net) {
            return null;
        }

        // The buffer must hold at least width*height*3/2 bytes, the YUV420SP size; a 640x480 frame
        // needs 460800.
        if (null == yuv || 0 >= yuv.length || 0 >= originWidth || 0 >= originHeight || yuv.length < originWidth * originHeight * 3 / 2) {
            throw new RuntimeException("yuv420sp buffer or image width/height parameters invalid!");
        }

        // The clip region must fit inside the original frame.
        if (0 >= clipWidth || 0 >= clipHeight || clipWidth > originWidth || clipHeight > originHeight) {
            throw new RuntimeException("target width/height parameters invalid!");
        }

        if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
            throw new RuntimeException("rotating clockwise degree parameter invalid!");
        }

        if (null == outLayerNames) {
            throw new RuntimeException("output layerNames size must equals output bufferTypes size, and cannot be null or empty!");
        }

        long start = System.currentTimeMillis();
        // One native call clips the frame to clipWidth x clipHeight, scales it to the net's width
        // x height and rotates it by degree. A null tensor makes the method return null.
        AliNNTensor im = AliNNTensor.nativeCreateFromYUV420SPWithClipScaleAngle(yuvFormat.ordinal(), yuv, originWidth, originHeight, clipWidth, clipHeight, this.width, this.height, degree);
        KLog.i(TAG, "AliNNTensor CreateFromYUV420SP elapsed=%dms", System.currentTimeMillis() - start);
        if (null == im) {
            return null;
        }

        start = System.currentTimeMillis();
        Object[] out = null;
        if (out2Tensors) {
            out = net.inference2OutTensors(im, mean, normal, outLayerNames);
        } else {
            out = net.inference(im, mean, normal, outLayerNames);
        }
        long elapsedTime = System.currentTimeMillis() - start;
        KLog.i(TAG, "AliNNNet Inference elapsed=%dms", elapsedTime);
        // The input tensor is released right after inference and before monitoring, for either
        // output form.
        im.release();

        // Monitoring is sampled: a record is committed only when enableThisTime allows it for this
        // call.
        if (AliNNMonitor.InferenceRecords.enableThisTime()) {
            AliNNMonitor.InferenceRecords records = new AliNNMonitor.InferenceRecords();
            records.inferenceCostTime = elapsedTime;
            String errorCode = "0";
            float successRate = 1f, failureRate = 0f;
            if (null == out || out.length <= 0) {
                errorCode = "10001";
                successRate = 0f;
                failureRate = 1f;
            } else if (out.length != outLayerNames.length) {
                // output count must match the requested layer names
                errorCode = "10002";
                successRate = 0f;
                failureRate = 1f;
            }
            // The last argument is always true, since forwardType is always the OpenCL type.
            records.commit("pltImageSearch", "0", mModelFiles, errorCode, successRate, failureRate, forwardType == AliNNForwardType.FORWARD_OPENCL.type);
        }

        return out;
    }

    public synchronized AliNNOutBuffer[] inference(AliNNYuvFormat yuvFormat, byte[] yuv, int originWidth, int originHeight, int clipWidth, int clipHeight, int degree,
                                                   String[] outLayerNames, AliNNBufferType[] bufferTypes) {
        // bufferTypes is not passed on; the result is the net's output array cast to buffers.
        return (AliNNOutBuffer[]) runInference(yuvFormat, yuv, originWidth, originHeight, clipWidth, clipHeight, degree, outLayerNames, false);
    }

    public synchronized AliNNTensor[] inference2OutTensors(AliNNYuvFormat yuvFormat, byte[] yuv, int originWidth, int originHeight, int clipWidth, int clipHeight, int degree,
                                                           String[] outLayerNames, AliNNBufferType[] bufferTypes) {
        // Same path with tensor outputs; bufferTypes is likewise not passed on.
        return (AliNNTensor[]) runInference(yuvFormat, yuv, originWidth, originHeight, clipWidth, clipHeight, degree, outLayerNames, true);
    }

    @Override
    public synchronized void release() {
        if (null != net) {
            net.release();
            net = null;
        }
    }

}
