/*
 * Checks that two traces created with a null argument each get a non-null id and that the two ids
 * differ.
 */
package com.taobao.message.kit.monitor;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TraceMonitorTest {

    @Test
    public void eachCreatedTraceHasItsOwnId() {
        Trace first = TraceMonitor.create(null);
        Trace second = TraceMonitor.create(null);

        assertNotNull(first.id);
        assertNotEquals(first.id, second.id);
    }
}
