package com.taobao.wswitch.xcmd.listener;

import static org.junit.Assert.assertEquals;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.net.request.XcmdSyncRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The config-switch SDK's pushed-command handler (part sdk-taobao): a forced update of a group the app asked for is synced; a
 * command with nothing to sync only keeps its version; a command that is no JSON does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WswitchXcmdExListenerTest {
    @Test
    public void aForcedUpdateOfARequestedGroupIsSyncedAndOtherCommandsOnlyKeepTheirVersion() {
        ConfigContainer.getInstance().initialize(RuntimeEnvironment.getApplication(), new String[] {"home_switch"});
        int before = XcmdSyncRequest.executed.size();
        WswitchXcmdExListener handler = WswitchXcmdExListener.getInstance();

        handler.xcmdActionCenter("{\"av\":\"3\",\"cv\":\"7\",\"d\":[{\"g\":\"home_switch\",\"s\":\"1\",\"v\":\"5\"},"
                + "{\"g\":\"never_asked\",\"s\":\"1\",\"v\":\"5\"}]}");
        assertEquals(before + 1, XcmdSyncRequest.executed.size());
        XcmdSyncRequest sync = XcmdSyncRequest.executed.get(before);
        assertEquals("[home_switch@5]", sync.entities.toString());
        assertEquals("3|7", sync.xcmdVersion);

        handler.xcmdActionCenter("{\"av\":\"4\",\"cv\":\"1\",\"d\":[{\"g\":\"never_asked\",\"s\":\"1\",\"v\":\"6\"}]}");
        handler.xcmdActionCenter("not json");
        assertEquals(before + 1, XcmdSyncRequest.executed.size());
        assertEquals("4|1", XcmdUtils.queryXcmdVersion());
    }
}
