package com.taobao.barrier.core;

import android.app.Application;

import com.taobao.barrier.core.driver.IBarrierDriver;
import com.taobao.barrier.env.IHostEnvironment;

/**
 * this class defines the behaviors for subclasses, basically an AbstractBarrier contains a set of drivers, thus is
 * hosted by BarrierManager, while the real moving parts are in the drivers.
 */
public abstract class AbstractBarrier {

    /**
     * The application given at construction, kept for subclasses.
     */
    protected Application mApp;

    // unique index of the barrier
    private int mIndex;
    // whether me and my drivers are enabled
    private boolean mIsEnabled;

    public AbstractBarrier(Application app) {
        mApp = app;
    }

    /**
     * unique type name of the barrier
     * @return unique type name of the barrier
     */
    public final String getName() {
        // Derived from the simple class name, so it is unique only while no two barrier classes
        // share a simple name, whatever their package.
        return this.getClass().getSimpleName();
    }

    /**
     * Package-private and final: only code in this package sets the index and the enabled flag;
     * subclasses can read them but not change them.
     */
    final void setIndex(int type) {
        mIndex = type;
    }

    /**
     * unique index of the barrier
     * @return unique type index of the barrier
     */
    public final int getIndex() {
        return mIndex;
    }

    /**
     * check whether the barrier and all its drivers are enabled
     * @return the enability of the barrier
     */
    @SuppressWarnings("unused")
    public final boolean isEnabled() {
        // Reflects only what setEnabled last stored; false until it is first called.
        return mIsEnabled;
    }

    final void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * the readable name of the Barrier
     * @return the readable name of the Barrier
     */
    public abstract String getReadableName();

    /**
     * the detailed description of the barrier
     * @return the detailed description of the Barrier
     */
    public abstract String getDescription();

    /**
     * drivers used to do the actual works
     * @return drivers used by the barrier
     */
    public abstract IBarrierDriver[] getDrivers();

    /**
     * whether the barrier is enabled or not for given environment
     * @param env information about current device
     * @return whether the barrier is enabled or not
     */
    public abstract boolean isEnvironmentSupported(IHostEnvironment env);

    /** method to be called when barrier is enabled **/
    public abstract void onEnabled();

    /** method to be called when barrier is disabled **/
    public abstract void onDisabled();
}
