/*
 * Process-wide singleton holding the application, context, a visibility flag, the total switcher
 * and a background "Watchmem" handler thread. The instance is created by the holder class the
 * first time instance() is called, and its constructor starts the thread. A visibility change from
 * false to true opens the switcher, and from true to false closes it; setting the same value again
 * does nothing.
 */
package com.ali.watchmem.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ali.watchmem.switcher.WatchmemTotalSwitcher;

public final class Global {

    public static class InstanceHolder {
        public static final Global INSTANCE = new Global();
    }

    public static Global instance(){
        return InstanceHolder.INSTANCE;
    }

    private Global() {
        // The thread is started here so that handler() can later bind to its looper.
        handlerThread.start();
    }

    public Context context;
    public Application application;

    public boolean visible = false;

    public final WatchmemTotalSwitcher switcher = new WatchmemTotalSwitcher();

    public final HandlerThread handlerThread = new HandlerThread("Watchmem");
    public Handler handler;


    public Application application() {
        return application;
    }

    public Context context() {
        return context;
    }

    public WatchmemTotalSwitcher getSwitcher() {
        return switcher;
    }

    /**
     * Built lazily on the thread's looper; HandlerThread.getLooper waits until the started thread
     * has prepared its looper, so the first call can block briefly.
     */
    public Handler handler() {
        if(handler == null){
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public boolean isVisible() {
        return visible;
    }

    public Global setApplication(Application application) {
        this.application = application;
        return this;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        if(old != visible){
            if(visible){
                switcher.open();
            }else{
                switcher.close();
            }
        }
    }
}
