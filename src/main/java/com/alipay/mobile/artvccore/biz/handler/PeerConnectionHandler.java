/*
 * Sets up and drives one WebRTC peer connection through PeerConnectionClient. The constructor
 * creates the factory, a video capturer if video sending is on, and the connection. It passes an
 * empty ICE server list and routes local and remote video through proxies that drop frames while
 * no target is set. If audio sending is on, a background thread briefly opens and reads an
 * AudioRecord as a microphone probe and only logs the result. Every public method forwards to the
 * client that the constructor creates, so none may be called before construction finishes.
 */
package com.alipay.mobile.artvccore.biz.handler;

import alipay.webrtc.Camera1Enumerator;
import alipay.webrtc.Camera2Enumerator;
import alipay.webrtc.CameraEnumerator;
import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.DeviceWrapper;
import alipay.webrtc.EglBase;
import alipay.webrtc.FileVideoCapturer;
import alipay.webrtc.IceCandidate;
import alipay.webrtc.Logging;
import alipay.webrtc.PeerConnection;
import alipay.webrtc.SessionDescription;
import alipay.webrtc.SurfaceViewRenderer;
import alipay.webrtc.VideoCapturer;
import alipay.webrtc.VideoFrame;
import alipay.webrtc.VideoRenderer;
import alipay.webrtc.VideoSink;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.client.PeerConnectionClient;
import com.alipay.mobile.artvccore.biz.config.ConfigMgr;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PeerConnectionHandler {
    private final static String TAG = PeerConnectionHandler.class.getSimpleName();
    private Context mContext;
    private EglBase mRootEglBase;
    private PeerConnectionClient.PeerConnectionParameters mPeerParams;
    private PeerConnectionClient.PeerConnectionEvents mPeerConnectionEvents;
    private SurfaceViewRenderer mLocalRenderer;
    private SurfaceViewRenderer mRemoteRenderer;
    private PeerConnectionClient mPeerClient;
    /**
     * Created once per handler and wired into the connection, so the renderer a proxy feeds can
     * change without rebuilding the connection.
     */
    private final ProxyRenderer remoteProxyRenderer = new ProxyRenderer();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();

    /**
     * Shared by every capturer that createCameraCapturer builds. It only logs errors, the first
     * frame and close; the other camera callbacks are ignored.
     */
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.D(TAG,"Creating back facing camera onCameraError;msg=" + s);
        }

        @Override
        public void onCameraDisconnected() {
        }

        @Override
        public void onCameraFreezed(String s) {
        }

        @Override
        public void onCameraOpening(String s) {
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.D(TAG,"camera onFirstFrameAvailable");
        }

        @Override
        public void onCameraClosed() {
            Log.D(TAG,"Creating back facing camera onCameraClosed ");
        }
    };

    /**
     * renderFrame and setTarget synchronize on the same instance, so a target swap cannot race a
     * frame being handed over.
     */
    private static class ProxyRenderer implements VideoRenderer.Callbacks {
        private VideoRenderer.Callbacks target;

        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                // With no target the frame is still handed to renderFrameDone, so dropping it does
                // not leave it unreleased.
                VideoRenderer.renderFrameDone(frame);
                return;
            }

            target.renderFrame(frame);
        }

        synchronized public void setTarget(VideoRenderer.Callbacks target) {
            this.target = target;
        }
    }

    /**
     * Synchronized like ProxyRenderer. With a null target the frame is returned from without any
     * further call.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }


    public PeerConnectionHandler(Context context, EglBase rootEglBase, PeerConnectionClient.PeerConnectionParameters peerParams,
                                 SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer,
                                 PeerConnectionClient.PeerConnectionEvents peerConnectionEvents) {
        mContext = context;
        mRootEglBase = rootEglBase;
        mPeerParams = peerParams;
        mLocalRenderer = localRenderer;
        mRemoteRenderer = remoteRenderer;
        mPeerConnectionEvents = peerConnectionEvents;

        // The factory must exist before createPeerConnection below, so these two calls keep this
        // order.
        mPeerClient = new PeerConnectionClient(mContext,mRootEglBase);
        mPeerClient.createPeerConnectionFactory(mPeerParams, mPeerConnectionEvents);
        // Stays null when video sending is off, and createVideoCapturer may also return null;
        // either way null goes to createPeerConnection.
        VideoCapturer videoCapturer = null;
        if (peerParams.videoSend) {
            videoCapturer = createVideoCapturer();
        }
        // The connection starts with no ICE servers; setICEServers can hand a list to the client
        // afterwards.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // Targets are set before the connection is created, so frames are not dropped for lack of
        // a target once the connection starts producing them.
        localProxyVideoSink.setTarget(mLocalRenderer);
        remoteProxyRenderer.setTarget(mRemoteRenderer);
        mPeerClient.createPeerConnection(localProxyVideoSink,remoteProxyRenderer,videoCapturer, iceServers);
        if (mPeerParams.audioSend) {
            // The probe records and blocks on read, so it runs on its own named thread rather than
            // in the constructor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    createAudioRecorder();
                }
            }, "artvc_audio_check").start();
        }

    }

    /**
     * Probes whether audio can be captured: it opens a CAMCORDER-source AudioRecord, starts it and
     * reads one buffer. Nothing is returned; failure is only logged, and the recorder is released
     * in every path.
     */
    private void createAudioRecorder () {
        String initErrorMessage = "Init audioRecorder error";
        boolean initSuccess = true;
        // On API 23 and above the probe is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        boolean permissionCheckSwitch = getPermissionCheckSwitch();
        if (!permissionCheckSwitch) {
            return;
        }
        // Mono 16-bit PCM at the rate DeviceWrapper picks for this device's AudioManager.
        int sampleRateInHz = DeviceWrapper.getAudioSampleRateLevel(
                (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // getMinBufferSize reports failure through these negative codes instead of a size, and
        // constructing with them would be meaningless.
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.D(TAG, "AudioRecord getMinBufferSize failed: " + minBufferSize);
            return;
        }
        AudioRecord audioRecord = null;
        try {
            // Twice the minimum, used both for the recorder and for the single read; a minimum of
            // 3840 gives a 7680-byte buffer and read request.
            int bufferSizeInBytes = minBufferSize * 2;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRateInHz, channelConfig, audioFormat,
                    bufferSizeInBytes);
            byte[] buffer = new byte[bufferSizeInBytes];

            // A recorder that did not initialize cannot be started, so that case is marked as a
            // failure without reading.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Zero bytes or a negative error code both count as failure, and the code goes
                // into the log message.
                if (read <= 0) {
                    initErrorMessage = "Init audioRecorder error code=" + read;
                    initSuccess = false;
                }
            } else {
                initSuccess = false;
            }
        } catch (Exception e) {
            Log.D(TAG, e.getMessage());
            initErrorMessage = e.getMessage();
            initSuccess = false;
        } finally {
            // Reached after success, failure and exceptions alike, so the recorder is released
            // exactly once whenever it was constructed.
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (!initSuccess) {
                Log.D(TAG, "AudioRecord init failed by " + initErrorMessage);
            }
        }
    }

    public void addRemoteCandidate(IceCandidate candidate) {
        mPeerClient.addRemoteIceCandidate(candidate);
    }
    public void close() {
        mPeerClient.close();
    }
    public void createAnswer() {
        mPeerClient.createAnswer();
    }
    public void createOffer() {
        mPeerClient.createOffer();
    }

    public void onPause() {
        mPeerClient.stopVideoSource();
    }
    public void onResume() {
        mPeerClient.startVideoSource();
    }

    public void removeRemoteCandidates(IceCandidate[] candidates) {
        mPeerClient.removeRemoteIceCandidates(candidates);
    }
    public void setAudioEnable(boolean enable) {
        mPeerClient.setAudioEnabled(enable);
    }
    public void setCameraEnable(boolean enable) {
        mPeerClient.setCameraEnable(enable);
    }
    public void setICEServers (List<PeerConnection.IceServer> iceServers) {
        mPeerClient.setPeerconnectionIceServers(iceServers);
    }

    public void setRemoteDescription(SessionDescription sdp) {
        mPeerClient.setRemoteDescription(sdp);
    }

    public void setStatsReportEnable() {
        int statPeriod = ConfigMgr.getInstance().getCommonConfig().artvcConfig.statPeriod;
        mPeerClient.enableStatsEvents(true, statPeriod);
    }

    public void setVideoMaxBitrate() {
        mPeerClient.setVideoMaxBitrate(mPeerParams.videoMaxBitrate);
    }

    /**
     * Only the client's switchCamera is invoked.
     */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        mPeerClient.switchCamera();
    }

    /**
     * Makes two passes over the device list, preferred facing first, then the other. The first
     * device whose createCapturer returns non-null wins. With useFrontCamera false and devices
     * listed front then back, the back camera is tried first. Returns null if every attempt fails
     * or the list is empty.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
       if (mPeerParams.useFrontCamera) {
           Log.D(TAG, "Looking for front facing cameras.");
           for (String deviceName : deviceNames) {
               if (enumerator.isFrontFacing(deviceName)) {
                   Log.D(TAG, "Creating front facing camera capturer.");
                   VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);

                   if (videoCapturer != null) {
                       return videoCapturer;
                   }
               }
           }

           // Front facing camera not found, try something else
           Log.D(TAG, "Looking for other cameras.");
           for (String deviceName : deviceNames) {
               if (!enumerator.isFrontFacing(deviceName)) {
                   Log.D(TAG, "Creating other camera capturer.");
                   VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);

                   if (videoCapturer != null) {
                       return videoCapturer;
                   }
               }
           }
       }
       else {
           Log.D(TAG, "Looking for back facing camera.");
           for (String deviceName : deviceNames) {
               if (!enumerator.isFrontFacing(deviceName)) {
                   Log.D(TAG, "Creating other camera capturer.");
                   VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                   if (videoCapturer != null) {
                       return videoCapturer;
                   }
               }
           }
           Log.D(TAG, "Looking for front facing cameras.");
           for (String deviceName : deviceNames) {
               if (enumerator.isFrontFacing(deviceName)) {
                   Log.D(TAG, "Creating front facing camera capturer.");
                   VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                   if (videoCapturer != null) {
                       return videoCapturer;
                   }
               }
           }
       }
        return null;
    }

    /**
     * A non-null videoFileAsCamera config value takes priority and replaces the camera with a file
     * source. If opening it throws IOException, null is returned and the connection is built
     * without a capturer. Otherwise Camera2 is used when Camera2Enumerator reports support, else
     * Camera1.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        String videoFileAsCamera =
                ConfigMgr.getInstance().getCommonConfig().artvcConfig.videoFileAsCamera;
        if (videoFileAsCamera != null) {
            try {
                videoCapturer = new FileVideoCapturer(videoFileAsCamera);
            }
            catch (IOException e) {
                return null;
            }
        } else {
            CameraEnumerator enumerator;
            if (useCamera2()) {
                if (!captureToTexture()) {
                    return null;
                }
                Log.D(TAG, "createVideoCapturer using camera2 API.");
                enumerator = new Camera2Enumerator(mContext);
            } else {
                Log.D(TAG, "createVideoCapturer using camera1 API.");
                // Camera1Enumerator receives captureToTexture(), which returns true.
                enumerator = new Camera1Enumerator(captureToTexture());
            }
            videoCapturer = createCameraCapturer(enumerator);
        }
        if (videoCapturer == null) {
            return null;
        }

        return videoCapturer;
    }

    /**
     * The audio probe runs only when the config value equals exactly 1; any other value turns it
     * off.
     */
    private boolean getPermissionCheckSwitch() {
        return ConfigMgr.getInstance().getCommonConfig().artvcConfig.permissionCheckSwitch == 1;
    }
    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(mContext);
    }
    private boolean captureToTexture() {
        return true;
    }
}
