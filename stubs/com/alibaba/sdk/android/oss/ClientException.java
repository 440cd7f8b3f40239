// Stand-in for the OSS Android SDK (ClientException): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss;

/** A failure on the client side: no storage folder, an unsigned request, a cancelled task or a local I/O error. */
public class ClientException extends Exception {
    private boolean canceled;

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientException(String message, Throwable cause, boolean canceled) {
        super(message, cause);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
