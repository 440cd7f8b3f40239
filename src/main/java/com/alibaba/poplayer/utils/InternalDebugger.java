/*
 * Debug hooks that use reflection to splice logging proxies into PopLayer and the WindVane JS
 * bridge, plus a scan that reports annotated fields. monitorFaceAdapterAndWebClient swaps
 * PopLayer's face adapter for ProxyPopLayerFaceAdapter. That proxy's buildWebView finds the
 * clients already set on each new view and reinstalls them wrapped in CompatWebkit or CompatUC
 * proxies. monitorWVPlugin fills the static sMonitorWVPlugins set and installs ProxyWVHandlerCB as
 * the bridge handler's callback, which reads that set on every message. getCurrentStatus walks
 * PopLayer's object graph through getMonitorInfos and returns Monitor.Info entries keyed by their
 * annotation names.
 */
package com.alibaba.poplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InternalDebugger {


    /**
     * Does nothing when PopLayer.getReference() is null. It takes the first declared PopLayer
     * field typed exactly IFaceAdapter and wraps its value, and throws NoSuchFieldException if
     * there is no such field.
     */
    static void monitorFaceAdapterAndWebClient() throws NoSuchFieldException,
            IllegalAccessException, IllegalArgumentException {
        final PopLayer popLayer = PopLayer.getReference();
        if (popLayer != null) {
            final Field fFaceAdapter = findFieldInClass(IFaceAdapter.class,
                PopLayer.class);
            fFaceAdapter.setAccessible(true);
            IFaceAdapter faceAdapter = (IFaceAdapter) fFaceAdapter.get(popLayer);
            // The instanceof check keeps repeated calls from stacking one proxy on top of another.
            if (!(faceAdapter instanceof ProxyPopLayerFaceAdapter)) {
                fFaceAdapter.set(popLayer,
                    new ProxyPopLayerFaceAdapter(faceAdapter));
            }
        }
    }


    /**
     * Decorator that delegates navigation and web view building to mCore, post-processes each
     * built view, and supplies its own time stamp.
     */
    private static final class ProxyPopLayerFaceAdapter implements
                                                      IFaceAdapter {
        private final IFaceAdapter mCore;

        public ProxyPopLayerFaceAdapter(IFaceAdapter core) {
            this.mCore = core;
        }

        @Override
        public final void registerTrackViewTypes(Context context,
                                                 PopLayer popLayer) {
        }

        @Override
        public final void registerNavPreprocessor(Context context,
                                                  PopLayer popLayer) {
            mCore.registerNavPreprocessor(context, popLayer);
        }

        @Override
        public final void navToUrl(Context context, String url) {
            mCore.navToUrl(context, url);
        }

        /**
         * mCore builds the view first; its existing clients are then found by reflection and
         * replaced with proxies that wrap them. Any exception is printed and the view is still
         * returned, keeping whatever clients had been set before the failure.
         */
        @Override
        public final IWVWebView buildWebView(Activity mHostActivity,
                                             IConfigItem configItem) {
            // 初始化
            final IWVWebView result = mCore.buildWebView(mHostActivity,
                configItem);
            try {
                // WVWebView and WVUCWebView use different client class hierarchies, so each branch
                // searches for the base client types of its own engine.
                if (result instanceof WVWebView) {
                    final WVWebView core = (WVWebView) result;
                    final Class<WebChromeClient> clz = WebChromeClient.class;

                    // already records the field types explored during one search; it is cleared
                    // before the second search so the view-client lookup can revisit types that
                    // the chrome-client lookup already consumed.
                    Set<Class<?>> already = new HashSet<Class<?>>();
                    Object client = findMemberInClassMap(
                        clz, result, already);
                    // The found object is cast to WVWebChromeClient; a client of another
                    // WebChromeClient type would raise ClassCastException, which ends up in the
                    // catch below.
                    core.setWebChromeClient(client == null ? new CompatWebkit.ProxyWebChromeClient(
                        mHostActivity, null)
                        : new CompatWebkit.ProxyWebChromeClient(mHostActivity,
                            (WVWebChromeClient) client));

                    already.clear();
                    final Object webClient = findMemberInClassMap(
                        WebViewClient.class, result, already);
                    core.setWebViewClient(new CompatWebkit.ProxyWebViewClient(
                        mHostActivity, (WVWebViewClient) webClient));
                } else if (result instanceof WVUCWebView) {
                    final WVUCWebView core = (WVUCWebView) result;
                    final Class<com.uc.webview.export.WebChromeClient> clz = com.uc.webview.export.WebChromeClient.class;

                    Set<Class<?>> already = new HashSet<Class<?>>();
                    // client may be null here, in which case ProxyUCWebChromeClient calls its
                    // inherited methods.
                    final Object client = findMemberInClassMap(clz, result,
                        already);
                    core.setWebChromeClient(new CompatUC.ProxyUCWebChromeClient(
                        mHostActivity, (WVUCWebChromeClient) client));

                    already.clear();
                    // Second search with a fresh set, this time for the UC WebViewClient type.
                    final Object webClient = findMemberInClassMap(
                        com.uc.webview.export.WebViewClient.class,
                        result, already);
                    core.setWebViewClient(webClient == null ? new CompatUC.ProxyUCWebViewClient(
                        mHostActivity, null)
                        : new CompatUC.ProxyUCWebViewClient(
                            mHostActivity, (WVUCWebViewClient) webClient));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final long getCurrentTimeStamp(Context context) {
            // Uses the device clock in epoch milliseconds and ignores both context and mCore.
            return new Date().getTime();
        }
    }

    // ========================== monitor wv plugin ==========================

    private static final Set<String> sMonitorWVPlugins = new HashSet<String>();

    /**
     * The monitored set is replaced, not extended: monitorWVPlugin("a") followed by
     * monitorWVPlugin("b") leaves only "b", and "*" matches every plugin. The set is updated
     * before any reflection, so it changes even if installing the hook then throws.
     */
    static void monitorWVPlugin(String... plugins) throws NoSuchFieldException,
            IllegalAccessException, IllegalArgumentException {
        sMonitorWVPlugins.clear();
        for (String plugin : plugins) {
            sMonitorWVPlugins.add(plugin);
        }
        // WVJsBridge add breakpoint

        // add break point

        final Handler.Callback core = WVJsBridge.getInstance();
        // Takes the first field declared on WVJsBridge typed exactly Handler; the bridge instance,
        // used as a Handler.Callback, becomes the proxy's core.
        final Field fHandler = findFieldInClass(Handler.class, WVJsBridge.class);
        fHandler.setAccessible(true);
        final Handler myHandler = (Handler) fHandler.get(WVJsBridge
            .getInstance());
        // mCallback is a private field of the platform Handler; replacing it routes each message
        // of that handler through ProxyWVHandlerCB first.
        final Field fCallback = Handler.class.getDeclaredField("mCallback");
        fCallback.setAccessible(true);

        // Checked so that repeated calls do not wrap the proxy in another proxy.
        if (!(fCallback.get(myHandler) instanceof ProxyWVHandlerCB)) {
            fCallback.set(myHandler, new ProxyWVHandlerCB(core));
        }
    }

    static Map<String, Monitor.Info> getCurrentStatus()
            throws IllegalArgumentException, IllegalAccessException {
        // Returns an empty map when there is no PopLayer reference; otherwise returns a fresh map
        // filled by the graph walk.
        Map<String, Monitor.Info> results = new HashMap<String, Monitor.Info>();
        final PopLayer popLayer = PopLayer.getReference();
        if (popLayer != null) {
            // visited is a List, so membership uses equals(): two distinct objects that compare
            // equal are scanned only once.
            final List<Object> visited = new ArrayList<Object>();
            getMonitorInfos(popLayer, results, visited);
        }
        return results;
    }

    /**
     * Scan all fields annotated with {@link Monitor.TargetField} under {@code node}
     * object
     * and store each as a {@link Monitor.Info} into {@code infos}, do below tasks before adding:
     * 1. Check {@code visited} to see whether {@code node} has been processed,
     * if so finish this traverse silently, otherwise add it into {@code visited};
     * 2. Walk over the class of {@code node} and all its parent classes and retrieve declared fields;
     * 3. For each field retrieved in 2:
     * 3.1 Check {@link Monitor.TargetField} annotation to see whether this field should be stored;
     * 3.2 Get field value from {@code node} object, through static field means on class level,
     * otherwise get value from this object on object level;
     * 3.3 Check {@link Monitor.TargetClass} annotation on the field's type to see whether we need to traverse fields of current
     * field's value or simply stop here, add this field into {@code infos};
     * 4. Iterate over the field's value if its type is {@link Monitor.TargetClass} annotated.
     *
     * @param node context node to dive in
     * @param infos output parameter, store variable -> description mappings
     * @param visited visited nodes, to stop dead loop in graph searching
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private static void getMonitorInfos(Object node,
                                        Map<String, Monitor.Info> infos,
                                        List<Object> visited)
            throws IllegalArgumentException, IllegalAccessException {
        // check is visited...
        if (node == null || visited.contains(node)) {
            return;
        }
        // The node is marked before any descent, so a cycle in the object graph ends at the
        // repeated node.
        visited.add(node);
        Class<?> clz = node.getClass();
        List<Field> totalFields = new ArrayList<Field>();
        // Fields are gathered from the runtime class up through Object, subclass first; when two
        // fields share an annotation name, the one met later in this order overwrites the earlier
        // entry.
        do {
            Field[] declaredFields = clz.getDeclaredFields();
            if (declaredFields.length != 0) {
                totalFields.addAll(Arrays.asList(declaredFields));
            }
            clz = clz.getSuperclass();
        } while (clz != null);
        Field[] fields = totalFields.toArray(new Field[0]);
        for (Field field : fields) {
            Monitor.TargetField monitored = field.getAnnotation(Monitor.TargetField.class);
            if (monitored != null) {
                field.setAccessible(true);
                String desc = monitored.name();
                Object value = Modifier.isStatic(field.getModifiers()) ?
                    // 静态变量
                    field.get(null) : field.get(node);
                Class<?> clazz = field.getType();
                // The dive decision reads the annotation on the declared field type, not on the
                // runtime type of value; a dived field produces no entry of its own, and a null
                // value ends that branch at once.
                Monitor.TargetClass dive = clazz.getAnnotation(Monitor.TargetClass.class);
                if (dive == null) {
                    Monitor.Info info = new Monitor.Info(node, desc, value);
                    // Entries are keyed by desc, so a later field with the same name replaces an
                    // earlier one.
                    infos.put(desc, info);
                } else {
                    getMonitorInfos(value, infos, visited);
                }
            }
        }
    }

    private static Field findFieldInClass(Class<?> fieldClazz,
                                          Class<?> clazz)
            throws NoSuchFieldException {
        // Only fields declared on clazz itself are searched, with an exact type match; the first
        // hit in reflection order is returned.
        final Field[] fields = clazz.getDeclaredFields();
        for (final Field field : fields) {
            if (field.getType() == fieldClazz) {
                return field;
            }
        }
        throw new NoSuchFieldException(String.format(
            "Can't find %s in class %s", fieldClazz.getName(),
            clazz.getName()));
    }

    /** Depth-first search for the first non-null field value of type {@code fieldClazz}, each field type visited once. **/
    static Object findMemberInClassMap(Class<?> fieldClazz,
                                       Object parent, Set<Class<?>> alreay)
            throws IllegalAccessException, IllegalArgumentException {
        if (parent == null) {
            return null;
        }
          // Only fields declared directly on the parent's runtime class are examined; inherited
          // fields are not.
          final Field[] fields = parent.getClass()
              .getDeclaredFields();
          for (final Field field : fields) {
              final Class<?> clz = field.getType();
              // not visited
              if (!alreay.contains(clz)) {
                  // The type is marked before recursing, so a second field of the same type is
                  // skipped even if the first gave nothing; with fields A x = null and A y holding
                  // the target, y is never searched.
                  alreay.add(clz);
                  field.setAccessible(true);
                  Object value = field.get(parent);
                  // Exact match only: a field declared as a subtype of fieldClazz is recursed into
                  // rather than returned.
                  if (clz != fieldClazz) {
                      // 递归
                      value = findMemberInClassMap(fieldClazz,
                          value, alreay);
                  }
                  // A null value or a fruitless branch moves on to the next field; null is
                  // returned after all fields are exhausted.
                  if (value != null) {
                      return value;
                  }
              }
          }
        return null;
    }

    // ==============================================================

    static final class ProxyWVHandlerCB implements Handler.Callback {
        /**
         * Bridge callback that receives every message this proxy does not handle itself.
         */
        private final Handler.Callback mCore;

        private ProxyWVHandlerCB(Handler.Callback core) {
            mCore = core;
        }

        @Override
        public final boolean handleMessage(Message msg) {
            // A message with what != 0 goes straight to the core. With what == 0, obj is read as a
            // WVCallMethodContext, and a null obj returns false without consulting the core.
            boolean result = false;
            if (msg.what != 0) {
                result = mCore.handleMessage(msg);
            } else {
                final WVCallMethodContext callmethod = (WVCallMethodContext) msg.obj;
                if (callmethod != null) {
                    // The call is monitored when its objectName is listed in sMonitorWVPlugins or
                    // "*" is present.
                    if (sMonitorWVPlugins.contains(callmethod.objectName)
                            || sMonitorWVPlugins.contains("*")) {
                        // The call is logged once with no result, and then again from the callback
                        // when the plugin answers.
                        PopLayerLog.Logi(ConsoleLogger
                            .encodeWindvaneInfo(callmethod,
                                null));
                        // This callback is built from the call's webview, token and names; success
                        // and error log the returned string, then defer to the base
                        // implementation.
                        final WVCallBackContext callBackContext = new WVCallBackContext(
                            callmethod.webview, callmethod.token,
                            callmethod.objectName, callmethod.methodName) {
                            @Override
                            public void success(final String retString) {
                                PopLayerLog.Logi(ConsoleLogger
                                    .encodeWindvaneInfo(callmethod,
                                        retString));
                                super.success(retString);
                            }

                            @Override
                            public void error(final String retString) {
                                PopLayerLog.Loge(ConsoleLogger
                                    .encodeWindvaneInfo(callmethod,
                                        retString));
                                super.error(retString);
                            }
                        };

                        // The plugin runs directly, with empty params replaced by "{}"; when
                        // execute returns false, the call is passed to WVJsBridge.startCall with
                        // code 2.
                        if (!((WVApiPlugin) callmethod.classinstance)
                            .execute(callmethod.methodName,
                                TextUtils.isEmpty(callmethod.params) ? "{}"
                                    : callmethod.params,
                                callBackContext)) {
                            WVJsBridge.startCall(
                                2,
                                callmethod);
                        }
                        // Monitored calls report true whatever execute returned, so the core never
                        // sees this message.
                        result = true;
                    } else {
                        result = mCore.handleMessage(msg);
                    }
                }
            }
            return result;
        }

    }


}
