/*
 * Bridges Java to a native JavaScriptCore runtime. A singleton loads three native libraries, keeps
 * per-instance callback maps and wraps native calls that create, initialise and destroy script
 * contexts. Callers register an instance's import-scripts and async-JSAPI callbacks through
 * initJSEngine before native code calls back into NativeFlushQueueImmediate or ImportScripts,
 * which look the callbacks up by global id. destroyAppContext removes both entries. The libraries
 * are loaded from the app's lib directory, which is derived from the cache path, with
 * System.loadLibrary as the fallback; a load failure leaves the bridge marked uninitialised
 * instead of throwing.
 */
package com.alibaba.triver.jscworker;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSRuntimeBridge implements Serializable {
    private static final String TAG = "JSRuntimeBridge";
    private static JSRuntimeBridge mJSRuntimeBridge;

    /**
     * Keyed by the id passed to initJSEngine; registering the same id again replaces the earlier
     * callback.
     */
    private Map<String, ImportScriptsCallback> mImportScriptsCallbacks =new HashMap<>();
    private Map<String, AsyncJsapiCallback> mAsyncJsapiCallbacks =new HashMap<>();
    /**
     * Set only after all three libraries load, and read through isBridgeInit.
     */
    static boolean sInit = false;

    /**
     * Loads WTF, then JavaScriptCore, then tb_ariver_jsruntime; if any load throws, the remaining
     * ones are skipped, sInit stays false and the failure is only sent to the monitor as an error
     * log.
     */
    private JSRuntimeBridge() {
        try{
            loadLocalLib("WTF");
            loadLocalLib("JavaScriptCore");
            loadLocalLib("tb_ariver_jsruntime");
            sInit = true;
        }catch (Throwable throwable){
            RVProxy.get(RVMonitor.class).errorLog("Worker", "load JSC.so error", "Worker", "", "", null);
        }
    }

    /**
     * Builds the bridge on first use. Because the constructor swallows load failures, an instance
     * is returned even when the libraries did not load, so callers check isBridgeInit.
     */
    public synchronized static JSRuntimeBridge getInstance()
    {
        if (mJSRuntimeBridge == null) {
            synchronized (JSRuntimeBridge.class) {
                mJSRuntimeBridge = new JSRuntimeBridge();
            }
        }
        return mJSRuntimeBridge;
    }

    public void initJSEngine(String instanceId, ImportScriptsCallback importScriptsCallback, AsyncJsapiCallback asyncJsapiCallback ){
        mImportScriptsCallbacks.put(instanceId, importScriptsCallback);
        mAsyncJsapiCallbacks.put(instanceId, asyncJsapiCallback);
    }

    public ImportScriptsCallback getImportScriptsCallback(String instanceId) {
        return mImportScriptsCallbacks.get(instanceId);
    }

    public AsyncJsapiCallback getAsyncJsapiCallback(String instanceId) {
        return mAsyncJsapiCallbacks.get(instanceId);
    }

    public int createPluginContext(String script, String appId, String scriptPath, String scriptParams){
        return nativeCreatePluginContext(script, appId, scriptPath, scriptParams);
    }

    public int createAppContext(String script, String appId, String scriptPath){
        return nativeCreateAppContext(script, appId, scriptPath);
    }

    public int injectAppFramework(long runtimeHandle, String framework, String src, String isUseUC) {
        return nativeInjectAppFramework(runtimeHandle, framework, src);
    }

    /**
     * extensionData becomes an array of key-tagged JSCObject values, or null when the map is null;
     * paramsJSONString is only logged.
     */
    public int initAppFramework(String globalId, String framework, String paramsJSONString, Map<String, Object> extensionData) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: framework = " + framework + ", frameworkName=" + paramsJSONString);
        JSCObject[] params = fromMapToWMLJSObjects(extensionData);
        return nativeInitAppFramework(globalId, framework, params);
    }

    /**
     * Same conversion as initAppFramework, but it calls the immediate native variant.
     */
    public int initAppFrameworkImmediate(String globalId, String framework, String paramsJSONString, Map<String, Object> extensionData) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: framework = " + framework + ", frameworkName=" + paramsJSONString);
        JSCObject[] params = fromMapToWMLJSObjects(extensionData);
        return nativeInitAppFrameworkImmediate(globalId, framework, params);
    }


    /**
     * Wraps extensionData in a call to AlipayJSBridge._invokeJS and runs it through the same
     * native entry as initAppFramework, with no params. For example, {"a":1} becomes
     * AlipayJSBridge._invokeJS({"a":1}). The text is inserted verbatim, so it must be a valid
     * JavaScript expression.
     */
    public int execJsOnWorker(String globalId, String script, String paramsJSONString, String extensionData) {
        Log.d(TAG, "JSRuntimeBridge::execJsOnWorker: "+paramsJSONString+", "+extensionData);
        String jsStr = "AlipayJSBridge._invokeJS(" + extensionData + ")";
        return nativeInitAppFramework(globalId, jsStr, null);
    }

    /**
     * The argument is the context id; both callbacks registered under it are dropped, and 0 is
     * returned whatever the native call reports.
     */
    public int destroyAppContext(String script){
        nativeDestoryAppContext(script);
        mImportScriptsCallbacks.remove(script);
        mAsyncJsapiCallbacks.remove(script);
        return 0;
    }

    /**
     * Decodes the UTF-8 payload, writes a flow log and passes the run id, API name and text to the
     * async callback for globalId. initJSEngine must already have been called for that id,
     * otherwise the lookup returns null and the invoke throws.
     */
    public void NativeFlushQueueImmediate(String globalId, String runId, String apiName, byte[] params) {
        String paramsStr = new String(params, Charset.forName("UTF-8"));
        Log.d(TAG, "JSRuntimeBridge::NativeFlushQueueImmediate: "+globalId+", "+runId+", "+apiName+", "+ paramsStr);
        RVProxy.get(RVMonitor.class).flowLog("700010", "NativeFlushQueue:w2r:: "+paramsStr, "JSCWorker", globalId, apiName, null);
        AsyncJsapiCallback asyncJsapiCallback = getAsyncJsapiCallback(globalId);
        asyncJsapiCallback.invoke(runId, apiName, paramsStr);
    }

    /**
     * Like NativeFlushQueueImmediate, but hands the decoded text to the import-scripts callback
     * registered for globalId, which must exist.
     */
    public void ImportScripts(String globalId, byte[] params) {

        String paramsStr = new String(params, Charset.forName("UTF-8"));
        Log.d(TAG, "JSRuntimeBridge::ImportScripts: "+globalId+", "+ paramsStr);
        RVProxy.get(RVMonitor.class).flowLog("700010", "ImportScripts:w2r:: "+paramsStr, "JSCWorker", globalId, "", null);
        ImportScriptsCallback importScriptsCallback = getImportScriptsCallback(globalId);
        importScriptsCallback.invoke(paramsStr);

    }

    public boolean isBridgeInit(){
        return sInit;
    }


    private native int nativeCreatePluginContext(String script, String appId, String scriptPath, String scriptParams);
    private native int nativeCreateAppContext(String script, String appId, String scriptPath);
    private native int nativeInjectAppFramework(long runtimeHandle, String globalId, String framework);
    private native int nativeInitAppFramework(String globalId, String framework, JSCObject[] params);
    private native int nativeInitAppFrameworkImmediate(String globalId, String framework, JSCObject[] params);
    private native int nativeExecJsOnWorker(String globalId, String framework, JSCObject[] params);
    private native int nativeDestoryAppContext(String script);


    //  1:TYPE_EXECJS_ERROR
    //  2:TYPE_NATIVE_CRASH
    public static final int TYPE_EXECJS_ERROR = 1;
    public static final int TYPE_NATIVE_CRASH = 2;

    /**
     * Logs the exception length and text, then records it twice with the monitor: once as an error
     * log tagged with func and globalId, and once as an RV_JS_ERROR whose code starts with
     * "[JSC_JSError]". exception must be non-null because its length is read.
     */
    public void reportJSException(int type, String globalId, String func, String exception, String title){
        Log.e(TAG, exception.length()+ " reportJSException instanceId:"+globalId+"func: "+func+"exception: "+exception);
        RVProxy.get(RVMonitor.class).errorLog("RV_JS_ERROR", "func: "+func+"reportJSException: "+exception, "RV_JS_ERROR", globalId, null, null);
        RVProxy.get(RVMonitor.class).error(null, "RV_JS_ERROR", "[JSC_JSError] "+exception, "reportJSException: "+exception, null, null);
    }

    /**
     * Wraps each entry's value in a JSCObject and sets its key from the entry key. A null map
     * gives null, an empty map gives a zero-length array, and the order follows the map's
     * iteration order.
     */
    private JSCObject[] fromMapToWMLJSObjects(Map<String, Object> sourceData){
        JSCObject[] jSWMLObjects = null;
        if (sourceData != null) {
            List<JSCObject> mJSArrayList = new ArrayList<JSCObject>();
            for (Map.Entry<String, Object> stringObjectEntry : sourceData.entrySet()) {
                JSCObject jSWMLObject = new JSCObject(stringObjectEntry.getValue());
                jSWMLObject.key = stringObjectEntry.getKey();
                mJSArrayList.add(jSWMLObject);
            }
            jSWMLObjects = new JSCObject[mJSArrayList.size()];
            jSWMLObjects = mJSArrayList.toArray(jSWMLObjects);
        }
        return jSWMLObjects;
    }

    /**
     * Builds <public Documents>/<package name>/windmill_jsc_crash/crash_dump.log and creates the
     * directory if it is absent; the path is returned whether or not mkdirs succeeds. Returns ""
     * when no application context is available.
     */
    static String getCrashFilePath() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context == null) {
            return "";
        }
        String crashDirPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator +
                        context.getPackageName() + File.separator + "windmill_jsc_crash";
        File crashDir = new File(crashDirPath);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDirPath + File.separator + "crash_dump.log";
    }

    /**
     * First tries an absolute load from the app's lib directory. If that throws, including when
     * the path is null, it logs the error and falls back to System.loadLibrary by name, and a
     * failure there propagates to the constructor.
     */
    private static void loadLocalLib(String libName){
        try{
            System.load(getLocalLibRealPath(libName));
        }catch (Throwable throwable){
            try{
                Log.e(TAG, "Load "+libName+" exception:", throwable);
                System.loadLibrary(libName);
            }catch (Throwable th){
                throw th;
            }
        }
    }

    /**
     * Returns findSoPath's result, or null when that result is null or empty or the lookup throws.
     */
    private static String getLocalLibRealPath(String libName){
        try {
            String libRealPath = findSoPath(libName);
            if (!TextUtils.isEmpty(libRealPath)) {
                return libRealPath;
            } else {
                Log.e(TAG, "findLibJscRealPath " + libRealPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "getLibJScRealPath exception:", e);
        }
        return null;
    }

    /**
     * Maps the cache directory to a sibling lib directory by replacing "/cache" with "/lib". For
     * example, /data/data/pkg/cache with WTF gives /data/data/pkg/lib/libWTF.so. Returns null when
     * that file does not exist and "" when there is no cache directory.
     */
    private static String findSoPath(String libName) {
        String soName = "lib" + libName +".so";
        String soPath = "";
        String cacheDir = getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            Log.e(TAG, "Cache dir is null!");
            soPath = "";
        } else {
            if (cacheDir.indexOf("/cache") > 0) {
                soPath = new File(cacheDir.replace("/cache", "/lib"), soName).getAbsolutePath();
            } else {
                soPath = null;
            }
            Log.e(TAG, "soPath is " + soPath);
            File soFile = new File(soPath);
            if (soFile.exists()) {
                Log.e(TAG, libName+" use lib so");
            } else {
                Log.e(TAG, "Can't find so "+libName);
                soPath = null;
            }
        }
        return soPath;
    }

    /**
     * Null when no application context is available, which findSoPath treats the same as an empty
     * path.
     */
    private static String getCacheDir() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        String targetPath = null;
        if (context != null) {
            targetPath = context.getCacheDir().getPath();
        }
        return targetPath;
    }


}
