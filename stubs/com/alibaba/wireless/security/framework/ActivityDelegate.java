// Stand-in for the security guard plugin framework's bridge from a host activity to a plugin activity. No plugin loads
// on this host (see PluginManager), so the host never makes one; its calls do nothing.
package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class ActivityDelegate {
    /** Calls a plugin activity's method by name. */
    public static final class PluginInvoker {
        public Object invoke(String method, Object... args) {
            return null;
        }
    }

    private final PluginInvoker invoker = new PluginInvoker();

    public ActivityDelegate(Activity host, Activity plugin, Context pluginContext, PluginInstance instance) {
    }

    public PluginInvoker getPluginInvoker() {
        return invoker;
    }

    public void attach() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    public void onDestroy() {
    }

    public void onDetachedFromWindow() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onPostResume() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
