/*
 * Hosts an activity class from a loaded plugin inside this real, manifest-declared activity.
 * onCreate reads the plugin name and class name from intent extras, fetches the PluginInstance
 * from PluginManager, builds a theme from the plugin's resources, creates the plugin Activity
 * object and wraps it in an ActivityDelegate. Later lifecycle, key, view and menu callbacks are
 * passed on either to that delegate or straight to the plugin activity, mostly after calling
 * super. The asset, resource, class loader and theme getters return the plugin's objects when they
 * exist, so lookups made through this activity resolve against the plugin package. Every forward
 * is null-checked because onCreate can finish early and leave the plugin fields unset.
 */
package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.wireless.security.framework.utils.FrameworkLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class SGProxyActivity extends Activity {
    /**
     * Set from the "sg.extra.class" extra; used both to create the plugin activity and to find its
     * entry in the plugin's declared activities.
     */
    private String remoteActivityClassName;
    private PluginInstance pluginInstance;
    private ActivityDelegate activityDelegate;
    /**
     * Built in applyPluginTheme; once non-null it is what getTheme returns.
     */
    private Resources.Theme pluginTheme;
    /**
     * The plugin's Activity object; some callbacks reach it directly, others go through
     * activityDelegate.
     */
    private Activity pluginActivity;

    /**
     * Theme id is chosen in order: the matching activity's own theme, else the plugin
     * application's theme, else a platform default by API level. Example: activity theme 0 and
     * application theme T gives T; both 0 on API 14 or higher gives Theme_DeviceDefault.
     */
    private void applyPluginTheme() {
        pluginTheme = pluginInstance.resources.newTheme();
        // super.getTheme is called explicitly because pluginTheme is already assigned, so
        // this.getTheme would return the empty theme being built; copying the host theme first
        // keeps host values for attributes the plugin style does not set.
        pluginTheme.setTo(super.getTheme());

        ActivityInfo activityInfo = null;
        int defaultTheme = pluginInstance.packageInfo.applicationInfo.theme;
        // Matches the manifest entry by exact class name and stops at the first match.
        for (ActivityInfo tempActivityInfo : pluginInstance.packageInfo.activities) {
            if (tempActivityInfo.name.equals(remoteActivityClassName)) {
                activityInfo = tempActivityInfo;
                if (activityInfo.theme != 0) {
                    defaultTheme = activityInfo.theme;
                }
                break;
            }
        }
        if (defaultTheme == 0) {
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                defaultTheme = android.R.style.Theme_DeviceDefault;
            } else {
                defaultTheme = android.R.style.Theme;
            }
        }
        // force is true, so values in the chosen style override the host values copied above.
        pluginTheme.applyStyle(defaultTheme, true);
        // The same id is also set on the activity itself, alongside the plugin theme object that
        // getTheme returns.
        setTheme(defaultTheme);

        if (activityInfo != null) {
            Window window = getWindow();
            // The soft input mode comes from the matched manifest entry and is left unchanged when
            // no entry matched.
            window.setSoftInputMode(activityInfo.softInputMode);
        }
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (this.activityDelegate != null) {
            this.activityDelegate.dump(prefix, fd, writer, args);
        }
    }

    public AssetManager getAssets() {
        // Falls back to the host's assets while pluginInstance is unset, for example before
        // onCreate reaches the lookup or after an early finish; the class loader and resources
        // getters below follow the same rule.
        if(pluginInstance != null && pluginInstance.assetManager!=null){
            return pluginInstance.assetManager;
        }
        return super.getAssets();
    }

    public ClassLoader getClassLoader() {
        if(pluginInstance != null && pluginInstance.classLoader!=null){
            return pluginInstance.classLoader;
        }
        return super.getClassLoader();
    }

    public Resources getResources() {
        if(pluginInstance != null && pluginInstance.resources!=null){
            return pluginInstance.resources;
        }
        return super.getResources();
    }

    public Resources.Theme getTheme() {
        if(pluginTheme != null){
            return pluginTheme;
        }
        return super.getTheme();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.activityDelegate != null) {
            // Forwarded through the delegate's plugin invoker by the method name
            // "onActivityResult", with the three arguments in the same order.
            this.activityDelegate.getPluginInvoker().invoke("onActivityResult", requestCode, resultCode, data);
        }
    }

    public void onAttachFragment(Fragment fragment) {
        // Only above API 10; on older levels neither super nor the plugin activity is called.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            super.onAttachFragment(fragment);
            if(this.pluginActivity != null){
                pluginActivity.onAttachFragment(fragment);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.pluginActivity != null){
            pluginActivity.onAttachedToWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the default Activity implementation finishes the host before the
        // delegate hears of the press.
        super.onBackPressed();
        if (this.activityDelegate != null) {
            this.activityDelegate.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.activityDelegate != null) {
            this.activityDelegate.onConfigurationChanged(config);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (this.pluginActivity != null) {
            this.pluginActivity.onContentChanged();
        }
    }

    /**
     * Requires the extras "sg.extra.pluginname" and "sg.extra.class"; with no such plugin loaded the
     * screen closes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String pluginName = intent.getStringExtra("sg.extra.pluginname");
        this.remoteActivityClassName = intent.getStringExtra("sg.extra.class");

        FrameworkLog.log("mRemoteActivityClassName=" + this.remoteActivityClassName + " mPluginName=" + pluginName);

        // A null name or a plugin that is not loaded yields null here.
        this.pluginInstance = PluginManager.getInstance(this).getPlugin(pluginName);
        if (this.pluginInstance == null) {
            // Returning here leaves pluginActivity, activityDelegate and pluginTheme null, which
            // is why every callback checks them.
            finish();
            return;
        }
        // Lets extras whose classes live in the plugin be unmarshalled with the plugin's class
        // loader instead of the host's.
        intent.setExtrasClassLoader(this.pluginInstance.classLoader);
        this.pluginInstance.attach(this);
        // The theme is built after attach and before the plugin activity and delegate are created.
        applyPluginTheme();

        // Throws ClassCastException if the named plugin class is not an Activity.
        this.pluginActivity = (Activity) this.pluginInstance.createInstance(this.remoteActivityClassName);
        this.activityDelegate = new ActivityDelegate(this, this.pluginActivity, this.pluginInstance.pluginContext, this.pluginInstance);

        // The delegate is attached before its onCreate runs with the saved state.
        this.activityDelegate.attach();
        this.activityDelegate.onCreate(savedInstanceState);
    }

    public CharSequence onCreateDescription() {
        if (this.pluginActivity != null) {
            // The plugin activity's answer replaces the host's; the same holds for the panel view
            // and thumbnail methods below.
            return this.pluginActivity.onCreateDescription();
        }
        return super.onCreateDescription();
    }

    public View onCreatePanelView(int featureId) {
        if(this.pluginActivity !=null){
            return this.pluginActivity.onCreatePanelView(featureId);
        }
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        if(this.pluginActivity != null){
            return this.pluginActivity.onCreateThumbnail(outBitmap,canvas);
        }
        return super.onCreateThumbnail(outBitmap,canvas);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (this.activityDelegate != null) {
            // View creation is routed through the delegate once it exists, replacing the host's
            // default factory behaviour.
            return this.activityDelegate.onCreateView(parent, name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (this.activityDelegate != null) {
            return this.activityDelegate.onCreateView(name, context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs super first and then notifies the delegate.
        super.onDestroy();
        if (this.activityDelegate != null) {
            this.activityDelegate.onDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unlike most callbacks here, the delegate is told before super runs.
        if (this.activityDelegate != null) {
            this.activityDelegate.onDetachedFromWindow();
        }
        super.onDetachedFromWindow();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only from API 12 up; below that the method returns false without calling super.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            if(this.pluginActivity != null){
                return this.pluginActivity.onGenericMotionEvent(event);
            }
            return super.onGenericMotionEvent(event);
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(this.activityDelegate != null){
            // Key-down goes through the delegate and key-up straight to the plugin activity; in
            // both cases super is skipped when the target exists.
            return this.activityDelegate.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(this.pluginActivity != null){
            return this.pluginActivity.onKeyUp(keyCode,event);
        }
        return super.onKeyUp(keyCode,event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.activityDelegate != null) {
            this.activityDelegate.onNewIntent(intent);
        }
    }

    public void onOptionsMenuClosed(Menu menu) {
        // super runs first, then the plugin activity hears of the closed menu; onPanelClosed below
        // follows the same order.
        super.onOptionsMenuClosed(menu);
        if (this.pluginActivity != null) {
            this.pluginActivity.onOptionsMenuClosed(menu);
        }
    }

    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId,menu);
        if (this.pluginActivity != null) {
            this.pluginActivity.onPanelClosed(featureId,menu);
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.activityDelegate != null) {
            this.activityDelegate.onPause();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (this.activityDelegate != null) {
            this.activityDelegate.onPostResume();
        }
    }

    protected void onRestart() {
        super.onRestart();
        if (this.activityDelegate != null) {
            this.activityDelegate.onRestart();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.activityDelegate != null) {
            this.activityDelegate.onRestoreInstanceState(savedInstanceState);
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.activityDelegate != null) {
            this.activityDelegate.onResume();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.activityDelegate != null) {
            this.activityDelegate.onSaveInstanceState(outState);
        }
    }

    protected void onStart() {
        super.onStart();
        if (this.activityDelegate != null) {
            this.activityDelegate.onStart();
        }
    }

    protected void onStop() {
        super.onStop();
        if (this.activityDelegate != null) {
            this.activityDelegate.onStop();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // implicit intents carry no component
        ComponentName component = intent.getComponent();
        // Logs the target class name when the intent names a component, otherwise the whole
        // intent.
        FrameworkLog.log("start activity: " + (component != null ? component.getClassName() : intent));
        // The intent is passed on unchanged.
        super.startActivity(intent);
    }

    public ComponentName startService(Intent service) {
        // Passes straight to the host with no plugin handling.
        return super.startService(service);
    }
}
