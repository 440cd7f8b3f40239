/*
 * Checks that DriversCordinator keeps issuing the period driver of a barrier that stays registered
 * after another barrier's drivers are unregistered while driving is on. BarrierManager is set up
 * with no barriers and the main looper is drained, so the coordinator singleton exists before the
 * test uses it. Two barriers are then registered, each with its own period driver, and driving
 * starts. One barrier is removed, and the test waits for the other's driver to fire. The finally
 * block stops driving so the shared singleton is not left running for later tests.
 */
package com.taobao.barrier.core.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.barrier.core.Barrier;
import com.taobao.barrier.core.BarrierManager;
import com.taobao.barrier.env.IHostEnvironment;
import com.taobao.barrier.ext.IBarrierConfig;
import com.taobao.barrier.ext.IBarrierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DriversCordinatorTest {

    @Test
    public void unregisteringOneBarrierKeepsIssuingTheOthersPeriodDriver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BarrierManager.init(app, new IBarrierFactory() {
            @Override public List<Class<? extends Barrier>> getBarriers() { return Collections.emptyList(); }
        }, new IBarrierConfig() {
            @Override public String getTag() { return "barrier"; }
            @Override public Properties getProperties() { return null; }
            @Override public String[] getDisabledBarrierNames() { return null; }
        }, false);
        // Runs any work that init posted to the main looper, so it cannot interleave with the
        // registrations below.
        shadowOf(Looper.getMainLooper()).idle();
        DriversCordinator cordinator = DriversCordinator.getInstance();
        // Stops the singleton first, so the drive call below starts from a stopped coordinator
        // whatever init left running.
        cordinator.undrive(app);
        final CountDownLatch issued = new CountDownLatch(1);
        // This driver ignores issue(). Only the staying driver releases the latch, so the test
        // passes only if that driver still fires after this barrier is removed.
        Barrier leaving = new PeriodBarrier(app, new IPeriodDriver() {
            @Override public void issue() { }
        });
        Barrier staying = new PeriodBarrier(app, new IPeriodDriver() {
            @Override public void issue() { issued.countDown(); }
        });
        cordinator.registerDrivers(leaving, true);
        cordinator.registerDrivers(staying, true);
        cordinator.drive(app);
        try {
            cordinator.unregisterDrivers(leaving);

            // await returns false if the staying driver is not issued within 5 seconds, which
            // fails the test.
            assertTrue(issued.await(5, TimeUnit.SECONDS));
        } finally {
            cordinator.undrive(app);
        }
    }

    /**
     * Minimal barrier whose only driver is the one passed in and which reports every host
     * environment as supported.
     */
    private static class PeriodBarrier extends Barrier {
        private final IPeriodDriver driver;

        PeriodBarrier(Application app, IPeriodDriver driver) {
            super(app);
            this.driver = driver;
        }

        @Override public String getReadableName() { return "period"; }
        @Override public String getDescription() { return "period"; }
        @Override public IBarrierDriver[] getDrivers() { return new IBarrierDriver[] {driver}; }
        @Override public boolean isEnvironmentSupported(IHostEnvironment env) { return true; }
        @Override public void onEnabled() { }
        @Override public void onDisabled() { }
    }
}
