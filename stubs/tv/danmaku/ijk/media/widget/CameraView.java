// Stand-in for the capture SDK's camera view (a camera device view, absent): a frame with a texture view whose
// surface it hands a subclass, the camera opened through android.hardware.Camera, and the recording state that a
// recording subclass reads; the subclass records.
package tv.danmaku.ijk.media.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.encode.VideoRecordParameters;
import tv.danmaku.ijk.media.encode.j;

public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /** Result codes handed to the record listener. */
    public static final int RSP_OPEN_CAMERA_ERROR = 1;
    public static final int RSP_MIC_ERROR = 2;
    public static final int INFO_MIC_OPEN = 1;

    protected static long sCreateTime = System.currentTimeMillis();
    protected final j.EncoderLog logger = new j.EncoderLog();
    protected Camera mCamera;
    protected int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected int mRotation;
    protected Camera.Size mPreviewSize;
    protected SurfaceTexture mSurfaceTexture;
    /** Whether the camera is opened elsewhere: then 0 while opening, 1 failed, 2 open, told on the init lock. */
    protected boolean mInitCameraAsync;
    protected volatile int mCameraStatus;
    protected final Object mCameraInitLock = new Object();
    protected boolean mHasReqPermissionTime;
    protected boolean isSwitching;
    protected CameraParams cameraParams = new CameraParams();
    protected VideoRecordParameters mRecordParams;
    protected SightCameraView.OnRecordListener mListener;
    protected boolean enableAudio = true;
    protected boolean mMute;
    protected boolean mUseEventbus;
    protected int mBeautyValue;
    protected int mLevel;
    protected String mCrf;
    protected String mPreset;
    protected boolean hasStart;
    protected long logStartTime;
    protected long traceId;
    protected int logRet;
    protected int loseCount;
    protected long audioCurTimeStamp;
    protected long videoCurTimeStamp;
    private String mLiveUrl;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
    }

    /** The camera this view shows. */
    public int getCameraFacing() {
        return mCameraFacing;
    }

    public void setOnRecordListener(SightCameraView.OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurfaceTexture = surfaceTexture;
        handleOnSurfaceTextureAvailable(surfaceTexture);
    }

    protected void handleOnSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /** Opens the camera facing mCameraFacing and reads its preview size; setParams sets the asked frame rate. */
    protected void initCamera(boolean setParams) throws Exception {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                id = i;
                break;
            }
        }
        mCamera = Camera.open(id);
        Camera.Parameters params = mCamera.getParameters();
        if (setParams && mRecordParams != null && mRecordParams.fps > 0) {
            params.setPreviewFrameRate(mRecordParams.fps);
            mCamera.setParameters(params);
        }
        mPreviewSize = params.getPreviewSize();
    }

    protected void startPreviewInner() {
        mCamera.startPreview();
    }

    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Whether the microphone may be used (the permission is granted). */
    protected boolean checkAudioPermission(int currentOrientation) {
        return getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected void afterReopen() {
    }

    protected void reLayout() {
        requestLayout();
    }

    protected void notifyPrepared() {
        if (mListener != null) {
            APVideoRecordRsp rsp = new APVideoRecordRsp();
            rsp.mCamera = mCamera;
            mListener.onPrepared(rsp);
        }
    }

    protected void notifyOpenCameraError() {
        notifyError(RSP_OPEN_CAMERA_ERROR);
    }

    protected void notifyMicError() {
        notifyError(RSP_MIC_ERROR);
    }

    protected void notifyEncodeError(int ret) {
        notifyError(ret);
    }

    private void notifyError(int code) {
        if (mListener != null) {
            APVideoRecordRsp rsp = new APVideoRecordRsp();
            rsp.mRspCode = code;
            mListener.onError(rsp);
        }
    }

    protected void notifyMicOpen() {
        if (mListener != null) {
            mListener.onInfo(INFO_MIC_OPEN, null);
        }
    }

    protected void behaviorLog(int ret, long cost, String biz, String event, long traceId, Map<String, String> extra) {
        Log.d("CameraView", biz + "." + event + " ret=" + ret + " cost=" + cost + " trace=" + traceId);
    }

    /** Ends what the view runs besides the camera (nothing here). */
    protected void pingQuit() {
    }

    // A recording subclass sets these up, records and hands its output; this view records nothing.
    public void setBeautyValue(int value) {
        mBeautyValue = value;
    }

    public void setPreprocessor(SightCameraView.FramePreprocessor preprocessor) {
    }

    public void enableRtBeautify(boolean enable) {
    }

    public boolean isSupportLiveBeauty() {
        return false;
    }

    public Camera switchCamera() {
        return mCamera;
    }

    public Camera reopenCamera(int currentOrientation) {
        return mCamera;
    }

    protected Map<String, String> getRecordParams() {
        return new HashMap<>();
    }

    public int startRecord() {
        return -1;
    }

    public void stopRecord(boolean end) {
    }

    public void setup() {
    }

    protected void setupAVEncoder(boolean start) {
    }

    protected void setMute() {
        mMute = !mMute;
    }

    protected void setLive(String id, String url) {
        mLiveUrl = url;
    }

    protected boolean isLive() {
        return mLiveUrl != null;
    }

    protected int getRecordType() {
        return cameraParams.recordType;
    }

    protected boolean isEnableFrameData() {
        return false;
    }

    public String getOutputPath() {
        return null;
    }

    public String getOutputId() {
        return null;
    }

    public int getCameraType() {
        return 0;
    }
}
