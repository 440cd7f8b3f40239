/*
 * Drives several mini-app container plugins and bridge extensions directly, the way the container
 * would, with proxy-built contexts and pages. H5 plugin answers are turned into strings by
 * recordingContext and pushed onto the shared answers queue. Each test polls that queue with a
 * timeout, so asynchronous replies are awaited rather than assumed. Network plugins are checked
 * against real loopback sockets bound to port 0. Plugins that open screens are checked through
 * Robolectric's shadow of the application. JUnit builds a new instance per test, so the four-slot
 * queue starts empty in each test.
 */
package com.alipay.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alipay.mobile.aompdevice.deviceinfo.h5plugin.DeviceIDPlugin;
import com.alipay.mobile.aompdevice.memory.H5GetMemoryInfoExtension;
import com.alipay.mobile.aompdevice.wifi.h5plugin.H5SendUdpMsgPlugin;
import com.alipay.mobile.aompservice.lifeinfo.h5plugin.H5LifestylePlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.location.openlocation.H5MapActivity;
import com.alipay.mobile.location.openlocation.H5OpenLocationPlugin;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alipay.mobile.aompdevice.socket.tcp.TCPSocketBridgeExtension;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The JS-API plugins of the mini-app container, called as the container calls them. */
@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {

    /** What a plugin answered: "result:<json>" or "error:<code>:<message>". */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);

    /**
     * Builds an H5BridgeContext as a dynamic proxy that records sendBridgeResult and sendError and
     * hands back the given activity, which may be null. Any other method answers false when it
     * returns boolean and null otherwise.
     */
    private H5BridgeContext recordingContext(Activity activity) {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendBridgeResult":
                            // For example, a result object {"message":""} is recorded as
                            // result:{"message":""}.
                            answers.add("result:" + args[0]);
                            return true;
                        case "sendError":
                            answers.add("error:" + args[0] + ":" + args[1]);
                            // sendError answers true only where its declared return type is
                            // boolean; otherwise the proxy returns null.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        case "getActivity":
                            return activity;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * The event carries only an action and a parameter object and has no target, so a plugin that
     * reads its page must be given one through the builder, as the lifestyle test does.
     */
    private static H5Event event(String action, JSONObject param) {
        H5Event e = new H5Event.Builder().action(action).param(param).build();
        return e;
    }

    @Test
    public void udpMessageIsDecodedAndSentToTheGivenAddress() throws Exception {
        H5SendUdpMsgPlugin plugin = new H5SendUdpMsgPlugin();
        H5EventFilter filter = new H5EventFilter();
        // onPrepare registers the plugin's actions on the filter, and the test confirms
        // sendUdpMessage is among them before calling it.
        plugin.onPrepare(filter);
        assertTrue(filter.hasAction("sendUdpMessage"));

        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(5000);
            JSONObject param = new JSONObject();
            param.put("ip", "127.0.0.1");
            // The port is passed as a string taken from the receiver's actual local port.
            param.put("port", String.valueOf(receiver.getLocalPort()));
            // NO_WRAP keeps the Base64 text on one line, and the datagram must carry the decoded
            // bytes, not the Base64 text.
            param.put("data", Base64.encodeToString("hello lamp".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

            assertTrue(plugin.handleEvent(event("sendUdpMessage", param), recordingContext(null)));

            // A 64-byte buffer holds the 10-byte message, and getLength trims the string to what
            // actually arrived.
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            receiver.receive(packet);
            assertEquals("hello lamp", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            // The page answer is read only after the datagram arrived, and a successful send
            // answers with an empty message.
            assertEquals("result:{\"message\":\"\"}", answers.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void udpMessageWithoutPortIsRefused() throws Exception {
        // The port key is left out, so the plugin must refuse the call while still reporting it as
        // handled.
        JSONObject param = new JSONObject();
        param.put("ip", "127.0.0.1");
        param.put("data", "aGk=");

        assertTrue(new H5SendUdpMsgPlugin().handleEvent(event("sendUdpMessage", param), recordingContext(null)));

        // The refusal comes through sendError with code 12 and the text "param is empty".
        assertEquals("error:12:param is empty", answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void lifestyleInfoAnswersAnErrorWhenTheServerCannotBeReached() throws Exception {
        // The lambda login provider supplies the user "u1" the plugin needs before it makes its
        // request; the finally block removes it again.
        H5Utils.setProvider(H5LoginProvider.class.getName(), (H5LoginProvider) () -> "u1");
        try {
            Bundle params = new Bundle();
            params.putString("appId", "2021000000000001");
            // The page proxy answers getParams with a bundle holding the appId and returns null
            // for everything else.
            H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                    (p, m, a) -> m.getName().equals("getParams") ? params : null);
            JSONObject param = new JSONObject();
            param.put("publicId", "2015000000000001");

            // target(page) is what lets the plugin read the appId. With no server reachable, the
            // expected answer is error 15 "rpc failed" within 5 s.
            assertTrue(new H5LifestylePlugin().handleEvent(
                    new H5Event.Builder().action("getLifestyleInfo").param(param).target(page).build(), recordingContext(null)));
            assertEquals("error:15:rpc failed", answers.poll(5, TimeUnit.SECONDS));
        } finally {
            H5Utils.setProvider(H5LoginProvider.class.getName(), null);
        }
    }

    @Test
    public void deviceIdIsUnknownWhenTheDeviceGivesNone() throws Exception {
        // A real Robolectric activity is used because the bridge context's getActivity supplies it
        // to the plugin; under Robolectric the device gives no ID, so the answer is "unknown".
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceIDPlugin plugin = new DeviceIDPlugin();

        assertTrue(plugin.handleEvent(event("getDeviceID", new JSONObject()), recordingContext(activity)));
        assertEquals("result:{\"data\":\"unknown\"}", answers.poll(1, TimeUnit.SECONDS));
        // Other actions are not this plugin's.
        assertEquals(false, plugin.handleEvent(event("getSSID", new JSONObject()), recordingContext(activity)));
    }

    @Test
    public void openLocationShowsThePlaceOnTheMapScreen() throws Exception {
        JSONObject param = new JSONObject();
        param.put("latitude", 30.27);
        param.put("longitude", 120.15);
        param.put("name", "West Lake");
        param.put("address", "Hangzhou");

        // No activity is supplied here, yet the map screen is still started;
        // getNextStartedActivity reads the intent that was sent to the application.
        assertTrue(new H5OpenLocationPlugin().handleEvent(event("openLocation", param), recordingContext(null)));

        Application app = RuntimeEnvironment.getApplication();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(H5MapActivity.class.getName(), started.getComponent().getClassName());
        // Building the map activity from the captured intent passes its extras through. The first
        // child of the content view is a LinearLayout whose first two TextViews show the name and
        // then the address.
        H5MapActivity screen = Robolectric.buildActivity(H5MapActivity.class, started).setup().get();
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        LinearLayout lines = (LinearLayout) content.getChildAt(0);
        assertEquals("West Lake", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("Hangzhou", ((TextView) lines.getChildAt(1)).getText().toString());
    }

    @Test
    public void openLocationAnswersThePageOnceTheMapOpens() throws Exception {
        JSONObject param = new JSONObject();
        param.put("latitude", 30.27);
        param.put("longitude", 120.15);
        param.put("name", "West Lake");
        param.put("address", "Hangzhou");

        new H5OpenLocationPlugin().handleEvent(event("openLocation", param), recordingContext(null));

        // The page is answered with success true once the map screen is requested.
        assertEquals("result:{\"success\":true}", answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void openLocationWithoutAddressAnswersMissingParams() throws Exception {
        // The address key is left out on purpose.
        JSONObject param = new JSONObject();
        param.put("latitude", 30.27);
        param.put("longitude", 120.15);
        param.put("name", "West Lake");

        new H5OpenLocationPlugin().handleEvent(event("openLocation", param), recordingContext(null));

        String answer = answers.poll(1, TimeUnit.SECONDS);
        // The missing parameter is reported as a normal result carrying error 2, not through
        // sendError, and no activity is started.
        assertTrue(answer, answer.startsWith("result:{\"error\":2"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void memoryInfoAnswersTheDeviceFiguresAndKeepsTheStaticOnes() {
        Application app = RuntimeEnvironment.getApplication();
        H5GetMemoryInfoExtension extension = new H5GetMemoryInfoExtension();

        // With an application context, maxMemory is exactly Runtime.maxMemory, availableMemory is
        // present, and isLowMemory is false under Robolectric.
        JSONObject first = extension.getMemoryInfo(new ApiContext("2021000000000001", null, null, app)).get();
        assertEquals(Runtime.getRuntime().maxMemory(), first.getLongValue("maxMemory"));
        assertTrue(first.containsKey("availableMemory"));
        assertEquals(Boolean.FALSE, first.getBoolean("isLowMemory"));

        // Without an app context the call fails with the unknown error.
        BridgeResponse none = extension.getMemoryInfo(new ApiContext("2021000000000001", null, null, null));
        assertEquals(BridgeResponse.UNKNOWN_ERROR, none);
    }

    @Test
    public void tcpSocketConnectsSendsAndHandsTheReplyToThePage() throws Exception {
        // pageEvents records each event the extension pushes to the render as "event:data", where
        // data is the event's "data" object. replies records bridge answers, turning SUCCESS into
        // "ok".
        BlockingQueue<String> pageEvents = new ArrayBlockingQueue<>(8);
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(8);
        Render render = new Render() {
            @Override
            public void sendToRender(String event, JSONObject data, SendToWorkerCallback callback) {
                pageEvents.add(event + ":" + data.getJSONObject("data"));
            }

            @Override
            public android.view.View getView() {
                return null;
            }
        };
        // The extension finds the render through the app's active page, so only getAppId and
        // getActivePage are filled in.
        Page page = () -> render;
        App app = new App() {
            @Override
            public String getAppId() {
                return "2021000000000001";
            }

            @Override
            public Page getActivePage() {
                return page;
            }
        };
        BridgeCallback callback = new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                replies.add(response == BridgeResponse.SUCCESS ? "ok" : String.valueOf(response));
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
                replies.add(String.valueOf(response));
            }
        };
        TCPSocketBridgeExtension extension = new TCPSocketBridgeExtension();
        // The extension holds the app only through this weak reference; the local variable keeps
        // the app reachable while the test runs.
        extension.setNode(new WeakReference<>(app));
        ApiContext context = new ApiContext("2021000000000001", null, null, RuntimeEnvironment.getApplication());

        // The server listens on a system-chosen port. Socket "s1" must be created before it can be
        // connected, with a 5000 ms connect timeout.
        try (ServerSocket server = new ServerSocket(0)) {
            extension.createTCPSocket(context, callback, "s1", false);
            assertEquals("ok", replies.poll(5, TimeUnit.SECONDS));
            extension.connectTCPSocket(context, callback, "s1", "127.0.0.1", server.getLocalPort(), 5000);
            // The connection is accepted before the connect reply and the TCPSocketConnect page
            // event are awaited.
            try (Socket peer = server.accept()) {
                assertEquals("ok", replies.poll(5, TimeUnit.SECONDS));
                assertTrue(pageEvents.poll(5, TimeUnit.SECONDS).startsWith("TCPSocketConnect:"));

                extension.sendTCPMessage(context, callback, "s1", null, null, "hello");
                assertEquals("ok", replies.poll(5, TimeUnit.SECONDS));
                InputStream in = peer.getInputStream();
                byte[] got = new byte[5];
                int n = 0;
                // A single read may return fewer than five bytes, so reading repeats until all of
                // "hello" has arrived.
                while (n < 5) {
                    n += in.read(got, n, 5 - n);
                }
                assertEquals("hello", new String(got, StandardCharsets.UTF_8));

                OutputStream out = peer.getOutputStream();
                // Data the peer writes reaches the page as a TCPSocketMessage event that names
                // socket "s1".
                out.write("pong".getBytes(StandardCharsets.UTF_8));
                out.flush();
                String message = pageEvents.poll(5, TimeUnit.SECONDS);
                assertTrue(message, message.startsWith("TCPSocketMessage:") && message.contains("\"socketId\":\"s1\""));
            }
            // A socket id nobody created is refused through the page's error event.
            extension.sendTCPMessage(context, callback, "nope", null, null, "x");
            // The refusal is expected to carry 60000 within the error event.
            String error = pageEvents.poll(5, TimeUnit.SECONDS);
            assertTrue(error, error.startsWith("TCPSocketError:") && error.contains("60000"));
            // onFinalized is called while the server socket is still open, before
            // try-with-resources closes it.
            extension.onFinalized();
        }
    }
}
