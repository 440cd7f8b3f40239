/*
 * Checks LauncherProcessorFactory. A named processor is a LinkManagerProcessor that carries the
 * given name, and the plain processor is exactly a LauncherProcessor. While
 * DynamicConstants.needLauncher is false, both link and plain creation return null.
 */
package monitor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.LauncherProcessor;
import com.taobao.monitor.impl.processor.launcher.LinkManagerProcessor;

import org.junit.Test;

/** The APM launch-processor factory (part sdk-other): named link processors, none while launch tracking is off. */
public class LauncherProcessorFactoryTest {
    @Test
    public void namedProcessorsAreLinkProcessorsAndNoneComeWhileTheLauncherIsOff() {
        LauncherProcessorFactory factory = new LauncherProcessorFactory();
        assertEquals("cold", ((LinkManagerProcessor) factory.createNamedProcessor("cold")).name);
        assertSame(LauncherProcessor.class, factory.createProcessor().getClass());
        // The flag is a static shared by every test, so finally sets it back to true even when an
        // assertion fails.
        DynamicConstants.needLauncher = false;
        try {
            assertNull(factory.createLinkManagerProcessor());
            assertNull(factory.createProcessor());
        } finally {
            DynamicConstants.needLauncher = true;
        }
    }
}
