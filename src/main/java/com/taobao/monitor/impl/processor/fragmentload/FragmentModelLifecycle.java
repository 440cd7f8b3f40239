/*
 * Routes timestamped fragment lifecycle callbacks to processors kept per fragment. A load
 * processor is made by a factory at pre-attach, stored against its fragment, handed every later
 * callback for that fragment, and dropped at detach. A pop processor is made when a fragment
 * starts while it is not the last recorded fragment and the interceptor proxy approves, and it
 * lasts until that fragment stops. The start and stop handlers share startedCount and
 * currentFragment to decide which starts count as pops.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;

import java.util.HashMap;
import java.util.Map;

import processorfactory.FragmentLoadProcessorFactory;
import processorfactory.FragmentPopProcessorFactory;

public class FragmentModelLifecycle implements FragmentLifecycleDispatcher.IFragmentLifeCycle{

    /**
     * Holds one load processor per fragment from pre-attach until detach; a fragment whose factory
     * call returned null never gets an entry, so all its callbacks are skipped.
     */
    public Map<Fragment,IFragmentLoadLifeCycle> loadLifeCycles = new HashMap<>();
    /**
     * Holds a pop processor only between a qualifying start and the next stop of the same
     * fragment.
     */
    public Map<Fragment,IFragmentPopLifeCycle> popLifeCycles = new HashMap<>();
    /**
     * The fragment most recently pre-attached or started; cleared when startedCount falls back to
     * zero.
     */
    public Fragment currentFragment;
    // number of fragments currently started
    public int startedCount = 0;
    public final IProcessorFactory<IFragmentLoadLifeCycle> loadFactory;
    public final IProcessorFactory<IFragmentPopLifeCycle> popFactory;

    /**
     * createProcessor on either factory may return null, and every caller checks for that.
     */
    public FragmentModelLifecycle() {
        loadFactory = new FragmentLoadProcessorFactory();
        popFactory = new FragmentPopProcessorFactory();
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, long time) {
        // A fragment whose pre-attach was never seen here has no entry, so this and the other
        // forwarding callbacks do nothing for it.
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentActivityCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment,long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentAttached(fragment, time);
        }
    }

    @Override
    public void onFragmentCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentDestroyed(fragment, time);
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentDetached(fragment, time);
        }
        // Removal follows forwarding and runs even without a processor, so a later pre-attach of
        // the same fragment starts with a new one.
        loadLifeCycles.remove(fragment);
    }

    @Override
    public void onFragmentPaused(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentPaused(fragment, time);
        }
    }

    @Override
    public void onFragmentPreAttached(Fragment fragment, long time) {
        // Runs before the factory call, so the class name is reported even when no processor is
        // made.
        GlobalStats.activityStatusManager.setFirst(fragment.getClass().getName());
        IFragmentLoadLifeCycle lifeCycle = loadFactory.createProcessor();
        if (lifeCycle != null) {
            // put replaces any processor already stored for this fragment, so a repeated
            // pre-attach restarts its load tracking.
            loadLifeCycles.put(fragment, lifeCycle);
            lifeCycle.onFragmentPreAttached(fragment, time);
            // Setting this here makes the following start of the same fragment count as a fresh
            // load rather than a pop.
            currentFragment = fragment;
        }
    }

    @Override
    public void onFragmentPreCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentPreCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentResumed(fragment, time);
        }
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentSaveInstanceState(fragment, time);
        }
    }

    @Override
    public void onFragmentStarted(Fragment fragment, long time) {
        // Counted before any lookup, so fragments without a load processor are counted too.
        startedCount++;
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentStarted(fragment, time);
        }
        // a fragment started again without a fresh attach is treated as popped back
        if(!(currentFragment==fragment) && FragmentInterceptorProxy.INSTANCE.needPopFragment(fragment)){
            IFragmentPopLifeCycle popLifeCycle = popFactory.createProcessor();
            if (popLifeCycle != null) {
                popLifeCycle.onFragmentStarted(fragment);
                popLifeCycles.put(fragment,popLifeCycle);
            }
        }
        // Updated on every start, whichever branch ran.
        currentFragment = fragment;
    }

    @Override
    public void onFragmentStopped(Fragment fragment, long time) {
        startedCount--;
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentStopped(fragment, time);
        }
        IFragmentPopLifeCycle popLifeCycle = popLifeCycles.get(fragment);
        if(popLifeCycle!=null){
            popLifeCycle.onFragmentStopped(fragment);
            // Removed right after its stop callback, so each pop processor sees one start and one
            // stop.
            popLifeCycles.remove(fragment);
        }
        // Once the last started fragment stops, the next start of any fragment, even the same one,
        // is compared against null and may count as a pop.
        if(startedCount == 0){
            currentFragment = null;
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentViewCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentViewDestroyed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle lifeCycle = loadLifeCycles.get(fragment);
        if (lifeCycle != null) {
            lifeCycle.onFragmentViewDestroyed(fragment, time);
        }
    }

    public interface IFragmentLoadLifeCycle{
        void onFragmentPreAttached(Fragment fragment,long time);
        void onFragmentAttached(Fragment fragment,long time);
        void onFragmentPreCreated(Fragment fragment,long time);
        void onFragmentCreated(Fragment fragment,long time);
        void onFragmentActivityCreated(Fragment fragment,long time);
        void onFragmentViewCreated(Fragment fragment,long time);
        void onFragmentStarted(Fragment fragment,long time);
        void onFragmentResumed(Fragment fragment,long time);
        void onFragmentPaused(Fragment fragment,long time);
        void onFragmentStopped(Fragment fragment,long time);
        void onFragmentSaveInstanceState(Fragment fragment,long time);
        void onFragmentViewDestroyed(Fragment fragment,long time);
        void onFragmentDestroyed(Fragment fragment,long time);
        void onFragmentDetached(Fragment fragment,long time);
    }

    /**
     * Pop processors get no timestamps, only the start that created them and the matching stop.
     */
    public interface IFragmentPopLifeCycle{
        void onFragmentStarted(Fragment fragment);
        void onFragmentStopped(Fragment fragment);
    }
}
