// Stand-in for the camera kit's guarded task: a failure of the task goes to onError instead of the thread.
package com.taobao.android.camera;

public abstract class SafeRunnable implements Runnable {
    public abstract void runSafe();

    /** Told the failure of runSafe; by default it is logged. */
    public void onError(Throwable e) {
        android.util.Log.w("CameraThread", "camera task failed", e);
    }

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable e) {
            onError(e);
        }
    }
}
