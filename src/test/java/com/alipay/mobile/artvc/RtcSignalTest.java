/*
 * Tests RTC signalling over long-link sync and the RTC video views. Building RpcSyncProcosser
 * registers it on the current LongLinkSyncService under AppRTVCUtils.getSyncBizName(). Each pushed
 * SyncMessage is acknowledged, and its items are parsed by opcmd into calls on a proxied
 * SignalReceiver. The view tests check how ARTVCViewHandler builds a video view and its renderer.
 * They also race a frame against getBitmap's wait in the core ARTVCViewImpl.
 */
package com.alipay.mobile.artvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alipay.webrtc.EglRenderer;
import alipay.webrtc.RendererCommon;
import alipay.webrtc.SurfaceViewRenderer;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.client.ARTVCViewHandler;
import com.alipay.mobile.artvc.client.ARTVCViewImpl;
import com.alipay.mobile.artvccore.api.enums.APScalingType;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.biz.rpcsync.RpcSyncProcosser;
import com.alipay.mobile.artvccore.biz.utils.AppRTVCUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The RTC SDKs' pushed signalling (long-link sync) and their video views. */
@RunWith(RobolectricTestRunner.class)
public class RtcSignalTest {

    /**
     * Builds one msgData item whose pl is a JSON string with opcmd, requestId 5 and the given
     * fields, which must already be escaped. For example, opcmd 999 with \"uid\":\"x\" gives
     * {"pl":"{\"opcmd\":999,\"requestId\":5,\"uid\":\"x\"}"}.
     */
    private static String signal(int opcmd, String fields) {
        return "{\"pl\":\"{\\\"opcmd\\\":" + opcmd + ",\\\"requestId\\\":5," + fields + "}\"}";
    }

    @Test
    public void pushedSignalsReachTheReceiverParsedAndUnknownOnesAreDropped() throws Exception {
        LongLinkSyncService sync = new LongLinkSyncService();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(LongLinkSyncService.class.getName(), sync);
        RpcSyncProcosser processor = new RpcSyncProcosser();
        // Constructing the processor alone registers it for the RTC sync biz.
        assertTrue(sync.isRegistered(AppRTVCUtils.getSyncBizName()));

        Map<String, Object> got = new ConcurrentHashMap<>();
        // Two of the three items should reach the receiver; the opcmd 999 item is expected to be
        // dropped.
        CountDownLatch two = new CountDownLatch(2);
        processor.setSignalReceiver((SignalReceiver) Proxy.newProxyInstance(SignalReceiver.class.getClassLoader(),
                new Class<?>[] {SignalReceiver.class}, (proxy, method, args) -> {
                    // Records only one-argument callbacks with a non-null argument, keyed by
                    // method name, so the two delivered items must reach different methods.
                    if (args != null && args.length == 1 && args[0] != null) {
                        got.put(method.getName(), args[0]);
                        two.countDown();
                    }
                    return null;
                }));

        SyncMessage m = new SyncMessage();
        m.userId = "u1";
        m.biz = AppRTVCUtils.getSyncBizName();
        m.id = "msg-7";
        // Three items: opcmd 406 with a peer and room, opcmd 999, and opcmd 405 with a text, type
        // 1 and msgId 42.
        m.msgData = "[" + signal(406, "\\\"uid\\\":\\\"peer-2\\\",\\\"roomId\\\":\\\"room-9\\\"") + ","
                + signal(999, "\\\"uid\\\":\\\"x\\\"") + ","
                + signal(405, "\\\"uid\\\":\\\"peer-3\\\",\\\"msg\\\":\\\"hello\\\",\\\"type\\\":1,\\\"msgId\\\":42") + "]";
        assertTrue(sync.dispatch(m));
        // Parsing happens off the test thread, so this waits up to 5 seconds for both callbacks.
        assertTrue(two.await(5, TimeUnit.SECONDS));

        // The message is acknowledged once as biz/id, whatever its items hold.
        assertEquals("[" + m.biz + "/msg-7]", sync.getReceived().toString());
        JoinSessionUser user = (JoinSessionUser) got.get("recvJoinSessionUser");
        assertEquals("peer-2", user.userId);
        assertEquals("room-9", user.roomId);
        MessageReceiveInfo text = (MessageReceiveInfo) got.get("recvMessage");
        assertEquals("hello", text.msg);
        // The uid field becomes peerId on a received message and userId on a join.
        assertEquals("peer-3", text.peerId);
        assertEquals(42L, text.msgId);
        // Exactly two callbacks, so the 999 item produced none.
        assertEquals(2, got.size());

        SyncMessage other = new SyncMessage();
        other.biz = "OTHER_BIZ";
        // OTHER_BIZ has no handler, so dispatch returns false.
        assertFalse(sync.dispatch(other));
    }

    @Test
    public void pushedInviteWithoutDefaultFunctionsCarriesItsRoomToken() throws Exception {
        LongLinkSyncService sync = new LongLinkSyncService();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(LongLinkSyncService.class.getName(), sync);
        RpcSyncProcosser processor = new RpcSyncProcosser();
        // A one-element array lets the proxy lambda hand back the parsed invite.
        InviteToJoinSessionInfo[] got = new InviteToJoinSessionInfo[1];
        CountDownLatch one = new CountDownLatch(1);
        processor.setSignalReceiver((SignalReceiver) Proxy.newProxyInstance(SignalReceiver.class.getClassLoader(),
                new Class<?>[] {SignalReceiver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("recvInviteToJoinSessionInfo")) {
                        got[0] = (InviteToJoinSessionInfo) args[0];
                        one.countDown();
                    }
                    return null;
                }));

        SyncMessage m = new SyncMessage();
        m.biz = AppRTVCUtils.getSyncBizName();
        m.id = "msg-8";
        // The invite item carries room and rtoken but no defaultFunctions field.
        m.msgData = "[" + signal(401, "\\\"uid\\\":\\\"peer-2\\\",\\\"roomId\\\":\\\"room-9\\\",\\\"rtoken\\\":\\\"rt-1\\\"") + "]";
        assertTrue(sync.dispatch(m));
        assertTrue(one.await(5, TimeUnit.SECONDS));
        assertEquals("room-9", got[0].roomId);
        assertEquals("rt-1", got[0].rtoken);
        // A missing defaultFunctions comes back as an empty, non-null collection.
        assertTrue(got[0].defaultFunctions.isEmpty());
    }

    @Test
    public void videoViewIsMadeOnTheMainThreadWithItsRendererReady() {
        ARTVCViewHandler handler = new ARTVCViewHandler(RuntimeEnvironment.getApplication());
        RendererCommon.RendererEvents events = new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
            }

            @Override
            public void onFrameResolutionChanged(int w, int h, int rotation) {
            }
        };
        // getVideoView returns the view with the given events passed to its renderer.
        ARTVCView view = handler.getVideoView(events);
        assertNotNull(view);
        assertTrue(view.getKeepScreenOn());
        SurfaceViewRenderer renderer = ((ARTVCViewImpl) view).getSurfaceViewRenderer();
        // The renderer is initialized before the view is returned.
        assertTrue(renderer.isInitialized());
        assertSame(events, renderer.getRendererEvents());
        // The renderer is the view group's first child.
        assertSame(renderer, view instanceof android.view.ViewGroup ? ((android.view.ViewGroup) view).getChildAt(0) : null);

        // Each APScalingType maps to the RendererCommon.ScalingType of the same name.
        view.setAPScalingType(APScalingType.SCALE_ASPECT_FIT);
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_FIT, renderer.getScalingType());
        view.setAPScalingType(APScalingType.SCALE_ASPECT_FILL);
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_FILL, renderer.getScalingType());
    }

    @Test
    public void aSnapshotFrameThatComesBeforeTheWaitIsStillReturned() throws Exception {
        com.alipay.mobile.artvccore.biz.widget.ARTVCViewImpl view =
                new com.alipay.mobile.artvccore.biz.widget.ARTVCViewImpl(RuntimeEnvironment.getApplication());
        SurfaceViewRenderer renderer = view.getSurfaceViewRenderer();
        // Reflection reaches the private lock and frame listener that getBitmap uses.
        Object lock = field(view, "bitmapEventObject");
        EglRenderer.FrameListener listener = (EglRenderer.FrameListener) field(view, "bitmapListener");
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // getBitmap runs on its own thread so the test can hold the lock while it starts.
        FutureTask<Bitmap> snapshot = new FutureTask<>(view::getBitmap);
        Thread caller = new Thread(snapshot);
        // The render thread hands the next frame to each listener added by then, once.
        synchronized (lock) {
            caller.start();
            // BLOCKED means the caller is waiting to enter the monitor the test holds.
            while (caller.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            // If the listener is already added, the frame is delivered while the lock is still
            // held, before getBitmap can wait. The final assertion expects that early frame to be
            // returned.
            if (renderer.getFrameListenerCount() > 0) {
                // Removing the listener before calling onFrame delivers the frame once.
                renderer.removeFrameListener(listener);
                listener.onFrame(frame);
            }
        }
        // For up to 2 seconds after the lock is released, delivers the frame to a listener added
        // later.
        long end = System.currentTimeMillis() + 2000;
        while (!snapshot.isDone() && System.currentTimeMillis() < end) {
            if (renderer.getFrameListenerCount() > 0) {
                renderer.removeFrameListener(listener);
                listener.onFrame(frame);
            }
            Thread.sleep(1);
        }
        // Wakes the caller if it is still waiting before get blocks on the result.
        caller.interrupt();
        assertSame(frame, snapshot.get());
    }

    /**
     * Reads a field declared on the owner's own class by name, with access forced open.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
