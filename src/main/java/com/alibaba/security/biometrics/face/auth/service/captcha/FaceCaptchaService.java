/*
 * Runs one face capture session on camera preview frames while it records motion sensor readings,
 * and decides when the face passes. startCaptcha stamps the start time, clears the buffers and
 * registers sensor listeners. doDetect hands each preview frame to the LivenessDetector, whose
 * onFrameDetected callback records face rectangles, latches a face-movement flag and a
 * device-motion flag, then checks face size and placement. The shared CaptchaState carries the
 * running flag, phase, start time and these flags. Results reach the caller through
 * FaceCaptchaServiceCallback, and stopCaptcha ends sensor listening.
 */
package com.alibaba.security.biometrics.face.auth.service.captcha;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.auth.model.captcha.CaptchaSession;
import com.alibaba.security.biometrics.face.auth.model.captcha.CaptchaState;
import com.alibaba.security.biometrics.face.auth.model.captcha.SensorData;
import com.alibaba.security.biometrics.face.FaceDetectorFactory;
import com.alibaba.security.biometrics.liveness.face.DetectFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FaceCaptchaService implements SensorEventListener, LivenessDetector.DetectListener{

    private Context context;
    protected CaptchaSession params;
    protected CaptchaState state;
    protected LivenessDetector detector;
    protected FaceCaptchaServiceCallback callback;
    protected SensorManager sensorManager;
    /**
     * Face rectangles from recent frames that had a face, oldest first. Their count is capped at
     * MAX_FACERECT_COUNT, and checkLiveness empties the list on a frame with no face.
     */
    protected List<Rect> faceRects = new LinkedList<Rect>();
    /**
     * Readings from every registered sensor, oldest first, capped at MAX_SENSOREVENT_COUNT. The
     * whole list is put into the response on success.
     */
    protected LinkedList<SensorData> sensorDataList = new LinkedList<SensorData>();
    public static int MAX_SENSOREVENT_COUNT = 1000;
    public static int MAX_FACERECT_COUNT = 1000;
    /**
     * Area the grown face rectangle must fit in. It is compared directly with detector face
     * rectangles and read without a null check.
     */
    protected Rect displayRect;

    /**
     * If any argument is null, it logs and returns with every field unset. The callback is still
     * null while init runs here, so an init failure during construction is only logged.
     */
    public FaceCaptchaService(Context context, CaptchaSession params, CaptchaState state) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        if (context == null || params == null || state == null) {
            Logger.e("context is null");
            return;
        }
        this.context = context;
        this.params = params;
        this.state = state;
        
        this.detector = FaceDetectorFactory.create(FaceParamsHelper.explain(params.getReqeust()));
        
        this.init();
        this.detector.setDetectListener(this);
    }

    /**
     * Tries detector initialization up to twice with an empty parameter map. If both attempts fail
     * and a callback is set, it reports code 1009.
     */
    public void init(){
        
        HashMap<String, String> initialBundle = new HashMap<>();
        
        boolean result = this.detector.init(this.context,  initialBundle);
        if(!result){
            result = this.detector.init(context,  initialBundle);
        }
        if (!result && this.callback != null) {
            this.callback.onFailed(1009, null);
            Logger.e("face detect error: init");
        }
        Logger.i("Detector init:" + result);
    }

    public FaceCaptchaServiceCallback getCallback() {
        return callback;
    }

    public void setCallback(FaceCaptchaServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing while a session is running. The begin time set here drives both the one-second
     * warm-up in doDetect and the timeout in onFrameDetected.
     */
    public void startCaptcha() {
        if (!state.isRunning()) {
            state.setBeginTime(System.currentTimeMillis());
            state.setCurrentPhase(CaptchaState.PHASE_INIT);
            state.setRunning(true);
            faceRects.clear();
            sensorDataList.clear();
            startSensorLog();
        }
    }

    /**
     * Clears the running flag first, so later frames and sensor events are ignored, then
     * unregisters this listener from every sensor. The phase is left unchanged.
     */
    public void stopCaptcha() {
        Logger.d("stopCaptcha");
        state.setRunning(false);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

    }

    /**
     * Feeds one preview frame to the detector, whose result comes back through onFrameDetected.
     */
    public void doDetect(byte[] data, Camera camera) {
        if (state == null || !state.isRunning()) {
            return;
        }
        if (detector == null) {
            stopCaptcha();
            this.callback.onFailed(1009, params);
            return;
        }

        // Frames in the first 1000 ms after startCaptcha are skipped, as are frames once the phase
        // is no longer below PHASE_FINISH. The rotation passed along is the request's K_ANGLE.
        if (state.isRunning() && System.currentTimeMillis() -  state.getBeginTime() > 1000 && 
                (state.getCurrentPhase() < CaptchaState.PHASE_FINISH) ) {
            android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
            Logger.d("onPreviewFrame yuv running,w=" + size.width + ", h=" + size.height +
                    ",r=" + this.params.getReqeust().getInt("K_ANGLE"));

            boolean ret = detector.doDetect(data, size.width, size.height, this.params.getReqeust().getInt("K_ANGLE"));
            if (!ret) {
                Logger.e("onPreviewFrame doDetect failed");
            }
        }
    }

    /**
     * Order matters: recordFaceSize adds this frame's rectangle before checkLiveness reads the
     * list. The liveness and sensor flags latch once true and are not rechecked.
     */
    @Override
    public void onFrameDetected(long frameTimestamp, DetectFrame result) {
        Logger.d("onFrameDetected");
        if (state == null || !state.isRunning()) {
            return;
        }
        recordFaceSize(result);
        if (!state.isLiveDetected()) {
            state.setLiveDetected(checkLiveness(result));
        }
        if (!state.isSensorDataOK()) {
            state.setSensorDataOK(checkSensorDataChanged());
        }

        // There are three outcomes. With no face, the frame sends message 1002. The first frame
        // with a face only sets the flag, so checkFrame first runs on the next frame with a face.
        // On later frames, a passing checkFrame stops the session, sets PHASE_FINISH and returns
        // the sensor readings, but only when a callback is set.
        if (result == null || result.facesDetected() <= 0 || result.getDetectInfo() == null) {
            Logger.i("onFrameDetected no faceFound");
            if (this.callback != null) {
                this.callback.onMessage(1002);
            }

        } else if (! state.isFirstFaceDetected()){
            Logger.d("setFirstFaceDetected");
            state.setFirstFaceDetected(true);
        } else {
            
            boolean checkResult = checkFrame(result);
            if (checkResult) {
                Logger.d("checkFrame:true");
                if (this.callback != null) {
                    stopCaptcha();
                    state.setCurrentPhase(CaptchaState.PHASE_FINISH);
                    this.params.getResponse().putSerializable("SensorData", sensorDataList);
                    this.callback.onSuccess(params);
                }
            }
        }
        
        // The timeout is 30000 ms from the begin time unless the request holds K_TIMEOUT. It is
        // checked after the success branch, and a session that just succeeded is no longer
        // running, so it is not also failed with 1003.
        int timeout = 30000;
        if (this.params != null && this.params.getReqeust() != null && this.params.getReqeust().containsKey("K_TIMEOUT")) {
            timeout = this.params.getReqeust().getInt("K_TIMEOUT", 30000);
        }

        if (state.isRunning() && System.currentTimeMillis() - state.getBeginTime() > timeout && this.callback != null) {
            stopCaptcha();
            this.callback.onFailed(1003, params);
        }
    }

    @Override
    public LivenessDetector.DetectType onDetectSuccess(DetectFrame detectFrame, LivenessDetector.DetectType currentAction) {
        return LivenessDetector.DetectType.AIMLESS;
    }

    @Override
    public void onDetectFailed(LivenessDetector.DetectFailedType frequencyType) {
    }

    /**
     * Appends the rectangle of a frame that has a face. Once the list exceeds MAX_FACERECT_COUNT,
     * the oldest entry is dropped, so at most that many remain.
     */
    protected void recordFaceSize(DetectFrame result) {
        if (!state.isRunning()) {
            return;
        }
        if (result != null && result.facesDetected() > 0 && result.getDetectInfo() != null) {
            faceRects.add(result.getDetectInfo().getFaceSize());
            if (faceRects.size() > MAX_FACERECT_COUNT) {
                faceRects.remove(0);
            }
        }
    }
    
    /**
     * Needs more than five readings of any type, but only accelerometer readings count. It sums
     * the max-minus-min spread of the three axes and returns true above 1. Example: x from 0.2 to
     * 0.9, y fixed, z from 9.6 to 10.0 gives 0.7 + 0 + 0.4 = 1.1, so true.
     */
    private boolean checkSensorDataChanged() {
        if (sensorDataList.size() > 5) {
            float maxAccelX = -1000, maxAccelY = -1000, maxAccelZ = -1000;
            float minAccelX = -1000, minAccelY = -1000, minAccelZ = -1000;
            for (SensorData sd : sensorDataList) {
                if (sd != null && sd.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The value -1000 marks that no accelerometer reading has been seen; the first
                    // one seeds both max and min. With no accelerometer reading, every spread is 0
                    // and the result is false.
                    if (maxAccelX == -1000) {
                        maxAccelX = minAccelX = sd.getValues()[0];
                        maxAccelY = minAccelY = sd.getValues()[1];
                        maxAccelZ = minAccelZ = sd.getValues()[2];
                    } else {
                        if (maxAccelX < sd.getValues()[0]) {
                            maxAccelX = sd.getValues()[0];
                        }
                        if (minAccelX > sd.getValues()[0]) {
                            minAccelX = sd.getValues()[0];
                        }
                        if (maxAccelY < sd.getValues()[1]) {
                            maxAccelY = sd.getValues()[1];
                        }
                        if (minAccelY > sd.getValues()[1]) {
                            minAccelY = sd.getValues()[1];
                        }
                        if (maxAccelZ < sd.getValues()[2]) {
                            maxAccelZ = sd.getValues()[2];
                        }
                        if (minAccelZ > sd.getValues()[2]) {
                            minAccelZ = sd.getValues()[2];
                        }
                    }
                }
            }

            float x = (Math.abs(maxAccelX - minAccelX) + Math.abs(maxAccelY - minAccelY) + Math.abs(maxAccelZ - minAccelZ));
            Logger.d("==sensorDataCheck diff = " + x);
            return x > 1;
        }
        return false;
    }

    /**
     * Needs more than three stored rectangles. A rectangle counts when its center moved more than
     * 5 (x distance plus y distance) or its width changed by more than 5. Example: a first center
     * (100,100) and a later (103,104) give 3 + 4 = 7, which counts. Three counted rectangles mark
     * the face live. A frame without a face clears the list, so the movement must happen within an
     * unbroken run of face frames.
     */
    private boolean checkLiveness(DetectFrame result) {
        boolean succ = false;
        if (result != null && result.facesDetected() > 0 && result.getDetectInfo() != null) {
            Logger.d("====liveChedk" + result.getDetectInfo().getFaceSize());

            if (faceRects.size() > 3) {
                // every face rect is compared with the first non-null one
                Rect lastRect = null;
                int checkSuccCount = 0;
                for (Rect item : faceRects) {
                    if (item != null) {
                        if (lastRect != null) {
                            if (Math.abs(item.centerX() - lastRect.centerX())
                                    + Math.abs(item.centerY() - lastRect.centerY()) > 5
                                            || Math.abs(item.width() - lastRect.width()) > 5) {
                                checkSuccCount++;
                            }
                        } else {
                            lastRect = item;
                        }
                    }
                }
                if (checkSuccCount >= 3) {
                    succ = true;

                }
            }
        } else {
            faceRects.clear();
        }
        return succ;
    }

    /**
     * Widens the face by 20% of its width on each side, 70% of its width above and 50% below.
     * Example: a face with left 200, right 300, top 150 and bottom 270 (width 100) becomes 180,
     * 320, 80, 320. It returns an empty Rect when there is no face.
     */
    private Rect calcFaceRect(DetectFrame result) {
        Rect rect = new Rect();
        if (result != null && result.facesDetected() > 0 && result.getDetectInfo() != null) {
            int width = result.getDetectInfo().getFaceSize().width();
            rect.left = (int) (result.getDetectInfo().getFaceSize().left - width * 0.2);
            rect.right = (int) (result.getDetectInfo().getFaceSize().right + width * 0.2);
            
            rect.top = (int) (result.getDetectInfo().getFaceSize().top - width * 0.7);
            rect.bottom = (int) (result.getDetectInfo().getFaceSize().bottom + width * 0.5);
        }
        
        return rect;
    }

    /**
     * The tests run in order: too big sends 1007, too small sends 1008, then outside the display
     * sends 1002. Only a frame that passes all three and already has the liveness and sensor flags
     * set succeeds. A well-placed frame still waiting on those flags returns false and sends no
     * message.
     */
    protected boolean checkFrame(DetectFrame result) {
        boolean success = false;
        Logger.d("checkFrame");
        if (result != null && result.facesDetected() > 0 && result.getDetectInfo() != null) {
            boolean inDisplay = isFaceInDisplay(result);
            //-1:失败-太大啦；0:成功；1:失败-太小啦
            int faceSize = checkFaceSize(result);
            boolean alive = state != null && state.isLiveDetected();
            boolean sensorDataOk = state != null && state.isSensorDataOK();
            if (faceSize < 0) {
                if (this.callback != null) {
                    this.callback.onMessage(1007);
                }
            } else if (faceSize > 0) {
                if (this.callback != null) {
                    this.callback.onMessage(1008);
                }
            } else if (!inDisplay) {
                if (this.callback != null) {
                    this.callback.onMessage(1002);
                }
            } else {
                if (inDisplay && faceSize == 0 && alive && sensorDataOk) {
                    success = true;
                }
            }

        } else {
            Logger.d("checkFrame, noface");
        }
        return success;
    }

    /**
     * The face rectangle, grown by 15% of its width on each side and 10% of its height above and
     * below, must fit in displayRect. The larger calcFaceRect box must also fit inside the image
     * bounds.
     */
    protected boolean isFaceInDisplay(DetectFrame result) {
        boolean isFaceInDisplay = false;
        if (result != null && result.facesDetected() > 0 && result.getDetectInfo() != null) {
            Logger.d("==faceSize:   " + result.getDetectInfo().getFaceSize());
            Rect faceRect = new Rect(result.getDetectInfo().getFaceSize());
            faceRect.inset((int) (-0.15 * faceRect.width()), (int) (-0.10 * faceRect.height()));

            Rect rectFace = calcFaceRect(result);
            Rect imgRect = new Rect(0, 0, result.getImageWidth(), result.getImageHeight());
            Logger.d("==faceRect:   " + rectFace);
            Logger.d("==displayRect:" + displayRect);
            if (displayRect.contains(faceRect) && imgRect.contains(rectFace)) {
                isFaceInDisplay = true;
            }
        }

        return isFaceInDisplay;

    }
    
    /**
     * The caller must pass a frame with a face, since detect info is used unchecked. A face wider
     * than 60% of the image width returns -1 and one narrower than 25% returns 1. In between, the
     * face height plus 30% of its width must not exceed the displayRect height. Example: in a
     * 720-wide image, a face 300 wide and 360 high gives 360 + 90 = 450, so a display 400 high
     * returns -1.
     */
    protected int checkFaceSize(DetectFrame result) {
        Logger.d("checkSize");
        //-1:失败-太大啦；0:成功；1:失败-太小啦
        int ret = -1;
        int framewidth = result.getImageWidth();
        int faceWidth = result.getDetectInfo().getFaceSize().width();

        if (faceWidth > framewidth * 0.6) {
            ret = -1;
        } else if (faceWidth < framewidth * 0.25) {
            ret = 1;
        } else {
            int w1, h1;
            w1 = faceWidth;
            h1 = result.getDetectInfo().getFaceSize().height();
            double offset = w1 * 0.3;
            if (h1 + offset > displayRect.height()) {
                ret = -1;
            } else {
                ret = 0;
            }
        }

        return ret; 
       
    }

    /**
     * onFailed receives 1009 when the detector is missing or fails to start, and 1003 on timeout.
     * onMessage receives the frame hints 1002, 1007 and 1008.
     */
    public interface FaceCaptchaServiceCallback {
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        void onSuccess(CaptchaSession params);

        void onFailed(int code, CaptchaSession params);

        void onMessage(int message);

        void onError(int error);
    }

    /**
     * Must be set before any frame reaches checkFrame.
     */
    public void setDisplayRect(Rect displayRect) {
        this.displayRect = displayRect;
    }

    /**
     * Registers this listener for the accelerometer, gyroscope and linear acceleration sensors
     * where the device has them. The SensorManager is looked up once and kept for later sessions.
     */
    protected void startSensorLog() {
        Logger.i("startSensorLog");
        if (context == null) {
            Logger.e("context == null");
            return;
        } else {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context
                        .getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                Logger.e("sensorManager == null");
                return;
            }

            Sensor accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                Logger.i("TYPE_ACCELEROMETER enable");
                sensorManager.registerListener(this, accelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                // 没有加速度传感器
                state.setSensorDataOK(true);
            }
            Sensor gyroscope = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                Logger.i("TYPE_GYROSCOPE enable");
                sensorManager.registerListener(this, gyroscope,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

            Sensor linear_acceleration = sensorManager
                    .getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (linear_acceleration != null) {
                Logger.i("TYPE_LINEAR_ACCELERATION enable");
                sensorManager.registerListener(this, linear_acceleration,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * While running, stores each reading and drops the oldest beyond MAX_SENSOREVENT_COUNT.
     * SensorData copies the values, so the stored reading does not share the event's array. Known
     * sensor types are also logged, as in "|TYPE_ACCELEROMETER|0.1|9.8|0.3".
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event == null || event.sensor == null) {
            return;
        }
        if (!state.isRunning()) {
            return;
        }
        sensorDataList.add(new SensorData(event.timestamp, event.values,
                event.accuracy, event.sensor.getType()));
        if (sensorDataList.size() > MAX_SENSOREVENT_COUNT) {
            sensorDataList.remove(0);
        }
        String type = null;
        if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            type = "TYPE_GAME_ROTATION_VECTOR";
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            type = "TYPE_ACCELEROMETER";
        } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            type = "TYPE_LINEAR_ACCELERATION";
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            type = "TYPE_GYROSCOPE";
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {
            type = "TYPE_GYROSCOPE_UNCALIBRATED";
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            type = "TYPE_ROTATION_VECTOR";
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            type = "TYPE_GRAVITY";
        }

        if (type != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("|").append(type);
            if (event.values != null) {
                for (int i = 0; i < event.values.length; i++) {
                    sb.append("|").append(event.values[i]);
                }
            }
            Log.d("===sensorLog==", sb.toString());
        }
    }

}
