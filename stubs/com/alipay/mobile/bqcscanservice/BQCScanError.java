// Stand-in for the scan engine's error report: what kind of error and its message.
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {

    public enum ErrorType {
        initEngineError, CameraOpenError, CameraPreviewError, CameraParameterError
    }

    public final ErrorType type;
    public final String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /** An exception raised while operating the camera. */
    public static class OperateCameraException extends RuntimeException {
        public OperateCameraException(String message) {
            super(message);
        }
    }
}
