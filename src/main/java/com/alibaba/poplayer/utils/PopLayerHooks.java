/*
 * Debugging hooks that reach into the PopLayer singleton and the WindVane JS bridge through
 * reflection. installAdapterProxy swaps PopLayer's face adapter for AdapterProxy, whose
 * buildWebView attaches logging proxy clients through WebViewCompat. installJsBridgeHook replaces
 * the callback of the bridge's Handler with JsBridgeCallbackProxy, which runs and logs calls to
 * the objects named in the shared allowedObjects set. getMonitorInfos walks fields marked with
 * Monitor annotations to take a snapshot of their values. The field helpers match fields by exact
 * declared type, so a field declared as a subtype or supertype of the searched type is never
 * matched.
 */
package com.alibaba.poplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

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

public class PopLayerHooks {
    /**
     * Names of bridge objects whose calls JsBridgeCallbackProxy executes and logs itself; the
     * entry "*" lets every object through. installJsBridgeHook replaces the whole contents on each
     * call.
     */
    public static final Set<String> allowedObjects = new HashSet<>();

    public static Set getAllowedObjects() {
        return allowedObjects;
    }

    /**
     * Returns the first field declared directly on cls whose declared type is exactly type;
     * inherited fields are not searched.
     */
    public static Field findFieldOfType(Class<?> type, Class<?> cls) throws NoSuchFieldException {
        Field[] fields = cls.getDeclaredFields();
        for(Field field : fields) {
            if(field.getType() == type) {
                return field;
            }
        }

        String msg = String.format("Can't find %s in class %s", type.getName(), cls.getName());
        throw new NoSuchFieldException(msg);
    }

    /**
     * Depth-first search through the field graph of rootInput for a value held in a field declared
     * exactly as type. availableClasses is shared across the whole recursion and records each
     * field type as it is examined, so every type is looked at only once, which also ends cycles;
     * a later field of an already seen type is skipped. Only fields declared on the runtime class
     * are read, not inherited ones.
     */
    public static Object findObjectOfType(Class<?> type, Object rootInput, Set<Class<?>> availableClasses) throws IllegalAccessException, IllegalArgumentException {
        if(rootInput == null) return null;

        Field[] fields = rootInput.getClass().getDeclaredFields();
        for(Field field : fields) {
            Class<?> fieldType = field.getType();
            if(!availableClasses.contains(fieldType)) {
                availableClasses.add(fieldType);
            } else {
                continue;
            }
            field.setAccessible(true);
            // Static fields are read too, since field.get ignores the receiver for them.
            Object fieldObj = field.get(rootInput);
            Object deepObj = null;
            if(fieldType == type) {
                deepObj = fieldObj;
            } else {
                deepObj = findObjectOfType(type, fieldObj, availableClasses);
            }

            // A null result, from a null field or from a branch with no match, moves the search on
            // to the next field.
            if(null != deepObj) {
                return deepObj;
            }
        }

        return null;
    }

    /**
     * Collects the fields of root and of every superclass up to Object, with subclass fields
     * first.
     */
    public static Field[] getAllDeclaredFields(Class<?> root)
    {
        List<Field> temp = new ArrayList<Field>();
        do
        {
            Field[] tmp = root.getDeclaredFields();
            if(tmp.length != 0)
                temp.addAll(Arrays.asList(tmp));
            root = root.getSuperclass();
        } while(root != null);

        return temp.toArray(new Field[0]);
    }

    public static Map<String, Monitor.Info> getMonitorInfos() throws IllegalArgumentException, IllegalAccessException {
        Map<String, Monitor.Info> rets = new HashMap<>();
        PopLayer popLayer = PopLayer.getReference();
        // Returns an empty map when PopLayer has no live reference.
        if(popLayer == null) return rets;

        //cache root objs
        List<Object> rootObjs = new ArrayList<>();
        // rootObjs tracks the objects already walked, so shared or cyclic references are visited
        // only once.
        collectMonitorFields(popLayer, rets, rootObjs);

        return rets;
    }

    /**
     * Records each field annotated TargetField under its annotation name. If the field's declared
     * type carries TargetClass, its value is walked recursively instead of recorded, and a null
     * value of such a type is dropped. Later fields with the same name overwrite earlier ones in
     * rets. contains compares with equals, so two equal objects count as one visit.
     */
    public static void collectMonitorFields(Object rootObj, Map<String, Monitor.Info> rets, List<Object> rootObjs) throws IllegalArgumentException,IllegalAccessException {
        if(rootObjs.contains(rootObj)) return;
        rootObjs.add(rootObj);

        Field[] fields = getAllDeclaredFields(rootObj.getClass());
        for(Field field : fields) {
            Monitor.TargetField targetField = field.getAnnotation(Monitor.TargetField.class);
            if(targetField != null) {
                field.setAccessible(true);
                String name = targetField.name();
                Object value = null;
                if(Modifier.isStatic(field.getModifiers())) {
                    value = field.get(null);//to support statical property
                } else {
                    value = field.get(rootObj);
                }

                Monitor.TargetClass targetClass = field.getType().getAnnotation(Monitor.TargetClass.class);
                if(targetClass == null) {
                    rets.put(name, new Monitor.Info(rootObj, name, value));
                } else if(value != null) {
                    collectMonitorFields(value, rets, rootObjs);
                }
            }
        }
    }

    public static void installAdapterProxy() throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        PopLayer popLayer = PopLayer.getReference();
        if(popLayer == null) return;
        Class<?> cls = PopLayer.class;
        Field f = PopLayerHooks.findFieldOfType(IFaceAdapter.class, cls);
        f.setAccessible(true);
        IFaceAdapter original = (IFaceAdapter)f.get(popLayer);
        // A second call finds the AdapterProxy already in place and returns, so proxies never
        // nest.
        if(original instanceof AdapterProxy) {
            return;
        }

        f.set(popLayer, new AdapterProxy(original));
    }

    public static void installJsBridgeHook(String ... inputs) throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
        // The allowed list is replaced before the installed-check, so calling again updates which
        // objects are intercepted even when the hook is already present.
        allowedObjects.clear();
        for(String item : inputs) {
            allowedObjects.add(item);
        }

        WVJsBridge targetObj = WVJsBridge.getInstance();
        Field f = PopLayerHooks.findFieldOfType(Handler.class, WVJsBridge.class);
        f.setAccessible(true);
        Handler handler = (Handler)f.get(WVJsBridge.getInstance());

        // mCallback is the Handler field consulted before handleMessage, so setting it routes the
        // bridge's messages through the proxy first.
        f = Handler.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        final Handler.Callback originalCallback = (Handler.Callback)f.get(handler);
        if(originalCallback instanceof JsBridgeCallbackProxy) {
            return;
        }

        // The bridge itself is passed as the fallback Handler.Callback, so calls outside the
        // allowed list still reach its own handleMessage.
        f.set(handler, new JsBridgeCallbackProxy(targetObj));
    }

    /**
     * Forwards to the wrapped adapter except in two methods: track view registration does nothing,
     * and the timestamp comes from the device clock rather than from the delegate.
     */
    public static final class AdapterProxy implements IFaceAdapter {
        public final IFaceAdapter delegate;
        public AdapterProxy(final IFaceAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public void registerNavPreprocessor(Context ctx, PopLayer popLayer) {
            delegate.registerNavPreprocessor(ctx, popLayer);
        }

        @Override
        public void registerTrackViewTypes(Context ctx, PopLayer popLayer) {

        }

        @Override
        public IWVWebView buildWebView(Activity currentActivity, IConfigItem configItem) {
            IWVWebView ret = delegate.buildWebView(currentActivity, configItem);
            // A failure while attaching proxy clients is printed, and the web view is still
            // returned without them.
            try {
                WebViewCompat.attachProxyClients(ret, currentActivity);
            } catch(Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public long getCurrentTimeStamp(Context currentActivity) {
            return new Date().getTime();
        }

        @Override
        public void navToUrl(Context ctx, String url) {
            delegate.navToUrl(ctx, url);
        }
    }

    public static final class JsBridgeCallbackProxy implements Handler.Callback {
        public final Handler.Callback callback;
        public JsBridgeCallbackProxy(final Handler.Callback callback) {
            this.callback = callback;
        }

        /**
         * Runs a bridge call directly on its plugin, with a callback that logs the call and then
         * the success or error text before passing each result on. Always returns true, marking
         * the message as handled.
         */
        public final boolean executeJsCall(final WVCallMethodContext callMethod) {
            PopLayerLog.Logi(ConsoleLogger.formatJsBridgeCall(callMethod, null));
            WVCallBackContext callback = new WVCallBackContext(callMethod.webview, callMethod.token, callMethod.objectName, callMethod.methodName) {
                @Override
                public void error(String msg) {
                    PopLayerLog.Loge(ConsoleLogger.formatJsBridgeCall(callMethod, msg));
                    super.error(msg);
                }
                @Override
                public void success(String results) {
                    PopLayerLog.Logi(ConsoleLogger.formatJsBridgeCall(callMethod, results));
                    super.success(results);
                }
            };

            String params = callMethod.params;
            // Null or empty params are sent as an empty JSON object.
            if(TextUtils.isEmpty(params)) {
                params = "{}";
            }

            // classinstance must be a WVApiPlugin, or the cast throws. When execute reports that
            // the method was not handled, the call is handed back to the bridge through startCall.
            if(! ((WVApiPlugin)callMethod.classinstance).execute(callMethod.methodName, params, callback)) {
                WVJsBridge.startCall(2, callMethod);
            }

            return true;
        }

        @Override
        public boolean handleMessage(final Message msg) {
            // Only message 0, which carries a WVCallMethodContext, is examined; all other messages
            // go straight to the original callback.
            switch(msg.what) {
                case 0: {
                    WVCallMethodContext callMethod = (WVCallMethodContext)msg.obj;
                    // A message 0 without a call context is reported as unhandled.
                    if(null == callMethod) return false;

                    // Example: with allowedObjects set to {"WVPopLayer"}, a call on WVPopLayer
                    // runs here and is logged, while a call on any other object goes to the bridge
                    // unchanged.
                    if(!getAllowedObjects().contains(callMethod.objectName) && !getAllowedObjects().contains("*")) {
                        return callback.handleMessage(msg);
                    } else {
                        return executeJsCall(callMethod);
                    }
                }

                default:
                    return callback.handleMessage(msg);
            }
        }
    }
}
