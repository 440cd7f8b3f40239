/*
 * Checks the console bridge on a fresh V8: JSConsole.setup installs __nativeLog__, and each call's
 * arguments reach a list-backed listener. The calls run in order, and the last one depends on the
 * shared ta_jsConsoleCallback config that tearDown resets.
 */
package com.alipay.mobile.worker.v8worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Array;
import com.alipay.mobile.jsengine.v8.V8Object;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A worker script's console line reaches the console listener, joined by spaces, unless the switch turns it off. */
@RunWith(RobolectricTestRunner.class)
public class JSConsoleTest {

    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    @After
    public void tearDown() {
        // Clears the switch so the false written below does not carry into later tests that read
        // the same config service.
        config().saveConfig("ta_jsConsoleCallback", null);
    }

    @Test
    public void consoleLinesReachTheListenerWhileSwitchedOn() {
        V8 v8 = new V8();
        List<String> lines = new ArrayList<>();
        JSConsole.setup(v8, lines::add);

        // The toString gives the text the joined line should show, and isReleased confirms the
        // bridge releases object arguments after formatting them.
        V8Object handle = new V8Object() {
            @Override
            public String toString() {
                return "[object Object]";
            }
        };
        v8.executeVoidFunction("__nativeLog__", new V8Array("ready", 3, handle));
        assertEquals(List.of("ready 3 [object Object]"), lines);
        assertTrue(handle.isReleased());

        // An empty argument array still delivers a line, the empty string, as the second entry.
        v8.executeVoidFunction("__nativeLog__", new V8Array());
        assertEquals("", lines.get(1));

        // With the switch stored as the string false, the call is dropped and the list keeps its
        // two earlier lines.
        config().saveConfig("ta_jsConsoleCallback", "false");
        v8.executeVoidFunction("__nativeLog__", new V8Array("hidden"));
        assertEquals(2, lines.size());
    }
}
