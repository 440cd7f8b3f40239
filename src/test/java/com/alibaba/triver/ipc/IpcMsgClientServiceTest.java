/*
 * Wires the client service to the server service through Robolectric's bind shadow, then checks
 * the IPC channel the client exposes. Building the client and idling the main looper must leave a
 * server channel in IpcChannelManager. The client's binder, wrapped as IIpcChannel, reports
 * isFinishing from the state of the top activity.
 */
package com.alibaba.triver.ipc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.ipc.client.IpcMsgClientService;
import com.alibaba.triver.ipc.server.IpcMsgServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A container process's IPC client service: it binds the server's service and answers whether its top screen closes. */
@RunWith(RobolectricTestRunner.class)
public class IpcMsgClientServiceTest {

    @Test
    public void bindsTheServerAndTellsWhetherItsTopScreenIsFinishing() throws Exception {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        // Robolectric hands serverBinder to any bindService call aimed at this component.
        ComponentName server = new ComponentName(RuntimeEnvironment.getApplication(), IpcMsgServerService.class);
        IBinder serverBinder = new IpcMsgServerService().onBind(null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(server, serverBinder);

        // Creating the client service starts its bind to the server.
        IpcMsgClientService service = Robolectric.buildService(IpcMsgClientService.IpcMsgClientService1.class).create().get();
        // Idling delivers the bind's connection callback, which must set the server channel
        // checked next.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertNotNull(IpcChannelManager.getInstance().getServerChannel());
        // A set-up activity becomes the top screen that isFinishing looks at.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // The client's own binder, seen through the channel interface.
        IIpcChannel channel = IIpcChannel.Stub.asInterface(service.onBind(new Intent()));
        assertFalse(channel.isFinishing());
        top.finish();
        // After finish(), the same channel reports the top screen as finishing.
        assertTrue(channel.isFinishing());
    }
}
