/*
 * Wraps an Instrumentation so that, on devices older than Android 4.0 (API 14), each activity
 * lifecycle call it receives is also reported to the LIFECYCLE artifact from Doraemon.getArtifact.
 * In that case the artifact is told first, and then the call passes on to the wrapped
 * Instrumentation. When no Instrumentation was wrapped, the call goes to the inherited
 * implementation instead. On API 14 and above, each method only forwards the call. Each pre-4.0
 * branch requires the LIFECYCLE artifact to be a LifecycleArtifact, because the result is cast
 * without a check.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.doraemon.Doraemon;

public final class InstrumentationHook extends Instrumentation
{
	/**
	 * May be null, in which case every method falls back to Instrumentation's own implementation
	 * through super.
	 */
	private Instrumentation wrappedInstrumentation;
	
	public InstrumentationHook(Instrumentation instrumentation) {
		wrappedInstrumentation = instrumentation;
	}

	/**
	 * The artifact is notified before the wrapped instrumentation dispatches to the activity, so
	 * it sees the activity before the activity's own onCreate code runs.
	 */
	@Override
	public final void callActivityOnCreate(Activity activity, Bundle icicle)
    {
		//该回调只在4.0之下调用
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onCreate(activity, icicle);
		}
		// The wrapped instance, not super, performs the actual dispatch to the activity, so its
		// behaviour is kept; super is used only when no instance was supplied.
		if(null != wrappedInstrumentation){
			wrappedInstrumentation.callActivityOnCreate(activity, icicle);
		}else{
			super.callActivityOnCreate(activity, icicle);
		}
    }
    
    /**
     * Same order as creation: the artifact learns of the destroy before the activity's onDestroy
     * runs, and only below API 14.
     */
    @Override
    public final void callActivityOnDestroy(Activity activity)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onDestroy(activity);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnDestroy(activity);
		}else{
			super.callActivityOnDestroy(activity);
		}
    }
    
    @Override
    public final void callActivityOnPause(Activity activity)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onPause(activity);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnPause(activity);
		}else{
			super.callActivityOnPause(activity);
		}
    }
    
    @Override
    public final void callActivityOnResume(Activity activity)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onResume(activity);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnResume(activity);
		}else{
			super.callActivityOnResume(activity);
		}
    }
    
    /**
     * The artifact receives the same outState bundle before the activity writes its own state into
     * it.
     */
    @Override
    public final void callActivityOnSaveInstanceState(Activity activity, Bundle outState)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onSaveInstanceState(activity, outState);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnSaveInstanceState(activity, outState);
		}else{
			super.callActivityOnSaveInstanceState(activity, outState);
		}
    }
    
    @Override
    public final void callActivityOnStart(Activity activity)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onStart(activity);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnStart(activity);
		}else{
			super.callActivityOnStart(activity);
		}
    }
    
    
    @Override
    public final void callActivityOnStop(Activity activity)
    {
    	//该回调只在4.0之下调用
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
    		((LifecycleArtifact)Doraemon.getArtifact("LIFECYCLE")).onStop(activity);
		}
    	if(null != wrappedInstrumentation){
    		wrappedInstrumentation.callActivityOnStop(activity);
		}else{
			super.callActivityOnStop(activity);
		}
    }

}
