/*
 * Base for login work: run calls the subclass's excuteTask and catches any Exception, logging a
 * warning and stack trace so it never escapes the thread.
 */
package com.ali.user.thread;

import android.util.Log;

public abstract class LoginTask implements Runnable {
    public static final String TAG = "LoginTask";

    public LoginTask() {
    }

    @Override
    public void run() {
        try {
            this.excuteTask();
        } catch (Exception e) {
            Log.w(TAG, "LoginTask excute failed, reset login status; message=" + e.getMessage());
            e.printStackTrace();
        }
    }

    public abstract void excuteTask();
}
