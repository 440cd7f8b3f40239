/*
 * Drives WorkerManagerExtension as the kernel does, with an app built from dynamic proxies. The
 * app has one page, an engine router and an AppxVersionStore. The extension is bound to the app,
 * told the app was created, registered for CreateWorkerPoint and then asked for a worker. Each
 * test steers the kind of worker made through stubbed config values, a recorded event tracker and
 * the web core provider: a JsiV8Worker for listed apps, an NXV8Worker for the black-listed app, an
 * NXWebWorker when forced, and none without the provider. The last test follows a JsiV8Worker's
 * messages to its page over a web message channel.
 */
package com.alipay.mobile.nebulax.engine.webview.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineRouter;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.model.AppxVersionStore;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebulacore.web.H5WebView;
import com.alipay.mobile.nebulax.engine.common.viewwarp.BaseNebulaRender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The kernel asks the worker extension for an app's worker; the JSI worker posts to its page over the channel. */
@RunWith(RobolectricTestRunner.class)
public class WorkerManagerExtensionTest {
    private static final String WORKER_JS = "https://app.example/index.worker.js";

    /**
     * Values the stubbed RVConfigService serves, keyed by config name; tests add entries before
     * they ask for a worker.
     */
    private final Map<String, String> config = new HashMap<>();
    /**
     * Attributes the stubbed EventTracker receives through addAttr, keyed by attribute name, so
     * tests can check what the extension tracked.
     */
    private final Map<String, String> attrs = new HashMap<>();
    /**
     * Every worker created, so tearDown can destroy it even when an assertion fails partway.
     */
    private final List<Worker> made = new ArrayList<>();
    /**
     * The kernel's own config service and tracker, saved in setUp and put back in tearDown.
     */
    private RVConfigService previousConfig;
    private EventTracker previousTracker;

    @Before
    public void setUp() {
        previousConfig = RVProxy.get(RVConfigService.class);
        previousTracker = RVProxy.get(EventTracker.class);
        // A missing key returns the caller's default, the second argument, for boolean and string
        // reads, and null for JSON reads. A present value is parsed as a boolean, parsed as JSON,
        // or returned as it is.
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVConfigService.class}, (p, m, args) -> {
                    String value = config.get((String) args[0]);
                    switch (m.getName()) {
                        case "getConfigBoolean": return value == null ? args[1] : Boolean.parseBoolean(value);
                        case "getConfigJSONObject": return value == null ? null : JSON.parseObject(value);
                        case "getConfig": return value == null ? args[1] : value;
                        default: return null;
                    }
                }));
        // Only addAttr is recorded, with its second argument as the key and its third as the
        // value; every other tracker call does nothing.
        RVProxy.set(EventTracker.class, (EventTracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventTracker.class}, (p, m, args) -> {
                    if ("addAttr".equals(m.getName())) {
                        attrs.put((String) args[1], (String) args[2]);
                    }
                    return null;
                }));
        // A provider with a non-empty .so path lets workers be made at once; the other tests
        // replace it with an empty path or remove it.
        H5Utils.setProvider(H5UCProvider.class.getName(), (H5UCProvider) () -> "/data/uc/libwebviewuc.so");
        // The JSI worker is enabled for all apps ("*") except 2021000000000002. That entry still
        // matches even though it is written with spaces and a trailing comma.
        config.put("ta_jsiWorkerCfg", "{\"enable\":true,\"whiteList\":\"*\",\"blackList\":\" 2021000000000002, \"}");
    }

    @After
    public void tearDown() {
        // Destroys every worker made, then unregisters the extension and restores the provider,
        // the config service and the tracker, so no stub reaches another test.
        for (Worker worker : made) {
            worker.destroy();
        }
        ExtensionPoint.register(CreateWorkerPoint.class, null);
        H5Utils.setProvider(H5UCProvider.class.getName(), null);
        RVProxy.set(RVConfigService.class, previousConfig);
        RVProxy.set(EventTracker.class, previousTracker);
    }

    /** A page of the app as the container makes it: start params, extras, its id 7. */
    private static Page page(App[] app, Render[] render) {
        // params and extras live as long as the page, so whatever the extension writes into start
        // params or extras can be read back later.
        Bundle params = new Bundle();
        Map<String, Object> extras = new HashMap<>();
        return (Page) Proxy.newProxyInstance(WorkerManagerExtensionTest.class.getClassLoader(),
                new Class<?>[] {Page.class, H5Page.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "getStartParams": return params;
                        case "getApp": return app[0];
                        case "getRender": return render[0];
                        case "getPageId": return 7;
                        case "getExtra": return extras.get(args[0]);
                        case "setExtra": extras.put((String) args[0], args[1]); return null;
                        // Boolean-returning calls get false because a proxy cannot return null for
                        // a primitive return type; every other call gets null.
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    /** An app with one page, run by an engine whose router finds the page's render by the page id (or none given). */
    private static App app(String appId, Page[] page, Render[] render) {
        // The one-element array lets the page, which is built first, return the app once it is
        // assigned below.
        App[] app = new App[1];
        page[0] = page(app, render);
        AppxVersionStore versions = new AppxVersionStore();
        Bundle params = new Bundle();
        EngineRouter router = new EngineRouter() {
            @Override
            public Render getRenderById(String renderId) {
                // The router finds the render for a null id or for "7", the page's id, and finds
                // nothing for any other id.
                return renderId == null || "7".equals(renderId) ? render[0] : null;
            }
        };
        app[0] = (App) Proxy.newProxyInstance(WorkerManagerExtensionTest.class.getClassLoader(),
                new Class<?>[] {App.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "getAppId": return appId;
                        case "getActivePage": return page[0];
                        case "getStartParams": return params;
                        // The same AppxVersionStore is returned for every request of that class,
                        // so versions a test sets are the ones the extension reads.
                        case "getData": return args[0] == AppxVersionStore.class ? versions : null;
                        case "getEngineProxy": return new RVEngine() {
                            @Override
                            public EngineRouter getEngineRouter() {
                                return router;
                            }
                        };
                        // bubbleFindNode returns the app itself when it is an instance of the
                        // requested class, and null otherwise.
                        case "bubbleFindNode": return ((Class<?>) args[0]).isInstance(p) ? p : null;
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
        return app[0];
    }

    /** The kernel's way: the extension is registered for the app and told it is created, then asked for a worker. */
    private Worker createWorker(App app) {
        // The extension holds its app only through a WeakReference; the app stays reachable
        // because the test keeps it.
        WorkerManagerExtension extension = new WorkerManagerExtension();
        extension.setNode(new WeakReference<>(app));
        extension.onAppCreate(app);
        ExtensionPoint.register(CreateWorkerPoint.class, extension);
        // The worker is asked for through the extension point for this app node. A null worker is
        // not added to made, so tearDown has nothing to destroy for it.
        Worker worker = ExtensionPoint.as(CreateWorkerPoint.class).node(app).create()
                .createWorker(app, WORKER_JS, "Mozilla/5.0 Test");
        if (worker != null) {
            made.add(worker);
        }
        return worker;
    }

    @Test
    public void listedAppGetsTheJsiWorkerWhichItsPageThenReports() {
        Page[] page = new Page[1];
        App app = app("2021000000000001", page, new Render[1]);

        Worker worker = createWorker(app);

        assertTrue(worker instanceof JsiV8Worker);
        // Right after the worker is made, the page's isJsiV8Worker start param reads "false". It
        // reads "true", with isV8Worker also "true", only after the next request returns the same
        // worker.
        assertEquals("false", page[0].getStartParams().getString("isJsiV8Worker"));
        // For the JSI worker, the tracked attribute postMessageInThread is "yes".
        assertEquals("yes", attrs.get("postMessageInThread"));
        // A second request for the same app returns the worker already made instead of building
        // another.
        assertSame(worker, ExtensionPoint.as(CreateWorkerPoint.class).create().createWorker(app, WORKER_JS, "UA"));
        assertEquals("true", page[0].getStartParams().getString("isJsiV8Worker"));
        assertEquals("true", page[0].getStartParams().getString("isV8Worker"));
    }

    @Test
    public void blackListedAppGetsTheJ2v8WorkerAndTheSwitchForcesTheWebWorker() {
        // App 2021000000000002 is on the JSI black list, so it gets an NXV8Worker.
        assertTrue(createWorker(app("2021000000000002", new Page[1], new Render[1])) instanceof NXV8Worker);

        // ta_force_web_worker wins over the JSI list, so even an app that the list enables gets an
        // NXWebWorker.
        config.put("ta_force_web_worker", "true");
        assertTrue(createWorker(app("2021000000000001", new Page[1], new Render[1])) instanceof NXWebWorker);
    }

    @Test
    public void withoutTheWebCoreProviderNoWorkerIsMade() {
        // With the provider removed, createWorker returns null.
        H5Utils.setProvider(H5UCProvider.class.getName(), null);

        assertNull(createWorker(app("2021000000000001", new Page[1], new Render[1])));
    }

    @Test
    public void beforeTheWebCoreIsReadyTheWorkerWaitsForTheEngineToStart() throws Exception {
        // An empty .so path keeps createWorker waiting instead of returning a worker.
        H5Utils.setProvider(H5UCProvider.class.getName(), (H5UCProvider) () -> "");
        App app = app("2021000000000001", new Page[1], new Render[1]);
        WorkerManagerExtension extension = new WorkerManagerExtension();
        extension.setNode(new WeakReference<>(app));
        extension.onAppCreate(app);
        // The call runs on another thread because it blocks until the engine starts; on the test
        // thread it would hang.
        java.util.concurrent.CompletableFuture<Worker> worker = java.util.concurrent.CompletableFuture.supplyAsync(
                () -> extension.createWorker(app, WORKER_JS, "UA"));
        // After 300 ms the call has still not returned, which shows that it waits.
        Thread.sleep(300);
        assertFalse(worker.isDone());

        // onInitSuccess releases the wait and a JsiV8Worker is made; the 2-second limit fails the
        // test if that does not happen.
        extension.onInitSuccess();
        made.add(worker.get(2, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(made.get(0) instanceof JsiV8Worker);
    }

    @Test
    public void aWorkerOfAnotherFrameworkVersionIsDroppedForANewOne() {
        Page[] page = new Page[1];
        App app = app("2021000000000001", page, new Render[1]);
        Worker first = createWorker(app);
        // Setting worker version 1.0 and render version 2.0 after the first worker exists makes
        // the next request find versions that do not match.
        AppxVersionStore versions = app.getData(AppxVersionStore.class, true);
        versions.workerVersion = "1.0";
        versions.renderVersion = "2.0";

        Worker second = ExtensionPoint.as(CreateWorkerPoint.class).create().createWorker(app, WORKER_JS, "UA");
        made.add(second);

        // The first worker is destroyed and a different one takes its place, and
        // preloadWorkerFailed is tracked as "1".
        assertTrue(first.isDestroyed());
        assertNotSame(first, second);
        assertEquals("1", attrs.get("preloadWorkerFailed"));
    }

    /**
     * An in-memory message port: postMessage puts the message's data straight into its peer's
     * received list, so two ports that are each other's peer form a channel.
     */
    private static final class Port implements APWebMessagePort {
        Port peer;
        final List<String> received = new ArrayList<>();

        @Override
        public void postMessage(APWebMessage message) {
            peer.received.add(message.getData());
        }

        @Override
        public void setWebMessageCallback(APWebMessageCallback callback, Handler handler) {
        }
    }

    @Test
    public void workerMessageReachesThePageOverItsChannelOnceTheRenderIsReady() {
        // Setting ta_v8WorkerMC to "1" is what the worker needs before it will post over the
        // channel.
        config.put("ta_v8WorkerMC", "1");
        Port remote = new Port();
        Port local = new Port();
        // The ports are joined both ways: data posted on local lands in remote, and data posted on
        // remote lands in local.
        remote.peer = local;
        local.peer = remote;
        List<APWebMessage> toWebView = new ArrayList<>();
        // The web view hands out the two ports as its channel and records each message posted to
        // it.
        H5WebView webView = new H5WebView() {
            @Override
            public APWebMessagePort[] createWebMessageChannel() {
                return new APWebMessagePort[] {remote, local};
            }

            @Override
            public void postWebMessage(APWebMessage message, Uri targetOrigin) {
                toWebView.add(message);
            }
        };
        Page[] page = new Page[1];
        Render[] render = new Render[1];
        App app = app("2021000000000001", page, render);
        // The render exposes the web view and the page; sendToRender does nothing, so only channel
        // traffic can be observed.
        render[0] = new BaseNebulaRender() {
            @Override
            public H5WebView getH5WebView() {
                return webView;
            }

            @Override
            public Page getPage() {
                return page[0];
            }

            @Override
            public void sendToRender(String event, JSONObject data, SendToWorkerCallback callback) {
            }
        };
        JsiV8Worker worker = (JsiV8Worker) createWorker(app);

        // Preparing the channel posts a fixed handshake message to the web view first.
        worker.prepareMessageChannel(page[0]);
        assertEquals("__RENDER_WORKER_IPC_MP__", toWebView.get(0).getData());
        // Before setRenderReady the post is refused and returns false, so the caller has to send
        // the message another way.
        assertFalse(worker.tryPostMessageByMessageChannel(7, "{\"early\":1}"));

        worker.setRenderReady();
        assertTrue(worker.tryPostMessageByMessageChannel(7, "{\"data\":1}"));
        // A post for page 8, which has no render in the router, returns false.
        assertFalse(worker.tryPostMessageByMessageChannel(8, "{\"data\":2}"));
        // Only local's peer is remote, so the worker posts on the local port, and remote holds
        // just the message for page 7.
        assertEquals(List.of("{\"data\":1}"), remote.received);
    }
}
