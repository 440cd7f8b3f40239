/*
 * Drives the fragment tracker with attach, start, stop and detach calls carrying rising
 * timestamps, and checks which processor receives each event. The first fragment's load recorder
 * collects its events until it is detached. Starting that fragment again after another fragment
 * has started creates a pop recorder, which is removed when the fragment stops.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.impl.data.GlobalStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import processorfactory.FragmentLoadProcessorFactory;
import processorfactory.FragmentPopProcessorFactory;

/** The APM fragment tracker (part sdk-taobao): a load processor per attached fragment, a pop one per return to it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentModelLifecycleTest {
    /**
     * A named subclass, so the status manager records a class name that can be compared with
     * First's name below.
     */
    public static class First extends Fragment { }

    @Test
    public void loadEventsGoToTheAttachedFragmentsProcessorAndAReturnStartsAPopProcessor() {
        FragmentModelLifecycle tracker = new FragmentModelLifecycle();
        Fragment a = new First();
        Fragment b = new Fragment();
        tracker.onFragmentPreAttached(a, 1);
        // The cast relies on the test factory handing out Recorder objects. Their events list
        // holds each call as name@timestamp, as the final assertion shows.
        FragmentLoadProcessorFactory.Recorder loadA = (FragmentLoadProcessorFactory.Recorder) tracker.loadLifeCycles.get(a);
        tracker.onFragmentStarted(a, 2);
        tracker.onFragmentPreAttached(b, 3);
        tracker.onFragmentStarted(b, 4);
        // Starting b after a is a forward move, not a return, so no pop processor exists yet.
        assertTrue(tracker.popLifeCycles.isEmpty());
        assertEquals(First.class.getName(), GlobalStats.activityStatusManager.getFirst());

        tracker.onFragmentStopped(a, 5);
        tracker.onFragmentStarted(a, 6); // back to a while b was current
        FragmentPopProcessorFactory.Recorder pop = (FragmentPopProcessorFactory.Recorder) tracker.popLifeCycles.get(a);
        assertTrue(pop.started);
        tracker.onFragmentStopped(a, 7);
        assertTrue(pop.stopped);
        // The pop entry is dropped when a stops, so a later return would start a new one.
        assertFalse(tracker.popLifeCycles.containsKey(a));

        tracker.onFragmentDetached(a, 8);
        tracker.onFragmentAttached(a, 9); // after detach nothing is recorded
        // a's recorder holds neither attached@9 nor any of b's events.
        assertEquals(List.of("preAttached@1", "started@2", "stopped@5", "started@6", "stopped@7", "detached@8"), loadA.events);
        tracker.onFragmentStopped(b, 10);
        // After the final stop the tracker holds no current fragment.
        assertNull(tracker.currentFragment);
    }
}
