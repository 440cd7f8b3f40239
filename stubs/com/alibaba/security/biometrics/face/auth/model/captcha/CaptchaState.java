// Stand-in for the face SDK's captcha state: running flag, phase, start time and the checks passed so far.
package com.alibaba.security.biometrics.face.auth.model.captcha;

public class CaptchaState {
    public static final int PHASE_INIT = 0;
    public static final int PHASE_FINISH = 100;

    private boolean running;
    private int currentPhase = PHASE_INIT;
    private long beginTime;
    private boolean liveDetected;
    private boolean sensorDataOK;
    private boolean firstFaceDetected;

    public boolean isRunning() { return running; }
    public void setRunning(boolean running) { this.running = running; }
    public int getCurrentPhase() { return currentPhase; }
    public void setCurrentPhase(int currentPhase) { this.currentPhase = currentPhase; }
    public long getBeginTime() { return beginTime; }
    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
    public boolean isLiveDetected() { return liveDetected; }
    public void setLiveDetected(boolean liveDetected) { this.liveDetected = liveDetected; }
    public boolean isSensorDataOK() { return sensorDataOK; }
    public void setSensorDataOK(boolean sensorDataOK) { this.sensorDataOK = sensorDataOK; }
    public boolean isFirstFaceDetected() { return firstFaceDetected; }
    public void setFirstFaceDetected(boolean firstFaceDetected) { this.firstFaceDetected = firstFaceDetected; }
}
