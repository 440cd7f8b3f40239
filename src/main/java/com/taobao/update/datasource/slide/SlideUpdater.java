/*
 * Turns slide notifications into one merged JSON update and hands it to registered listeners.
 * DefaultSlideSubscriber.onNotify keeps the notified map, then walks each pod result through
 * mergeResponse. For the main pod, mergeResponse reads the inline payload. For other pods it
 * fetches a payload over HTTP from a url field. Only data objects whose hasUpdate is true are
 * folded into one object, whose JSON string goes to every listener through dispatchUpdate. When
 * nothing has an update and the check is not forced, a toast is shown on the main thread instead.
 */
package com.taobao.update.datasource.slide;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.datasource.IUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.data.UpdateDataListener;
import com.taobao.update.datasource.logger.Log;
import com.taobao.update.datasource.logger.LoggerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SlideUpdater implements IUpdater {

    /**
     * Every read and write of this list in this class synchronizes on the list itself.
     */
    public List<UpdateDataListener> listeners = new ArrayList<>();
    public Handler handler = null;
    /**
     * Replaced wholesale by each non-empty notification map; getmResultDos returns whichever map
     * was stored last.
     */
    public Map<String, ResultDO> resultDos = new HashMap<>();
    public Log log;

    public SlideUpdater(Handler handler) {
        log = LoggerWrapper.getLog(SlideUpdater.class, null);
        this.handler = handler;
    }

    public class DefaultSlideSubscriber extends SlideSubscriber {

        /**
         * Passed through to listeners unchanged; when true, the no-update toast is suppressed.
         */
        public boolean force = false;

        public DefaultSlideSubscriber(@Nullable Handler handler, boolean force) {
            super(handler);
            this.force = force;
        }

        @Override
        public void onNotify(Map<String, ResultDO> map) {
            // A null or empty map is handled like a result with no update.
            if (map != null && map.size() > 0) {
                SlideUpdater.this.resultDos = map;
                JSONObject jsonObject = null;
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    log.e(entry.getKey() + ":" + entry.getValue());
                    if(entry.getValue()==null) {
                        continue;
                    }

                    ResultDO resultDO = (ResultDO)entry.getValue();

                    // The main pod's key is rebuilt from UpdateDataSource.sGroup and passed to
                    // mergeResponse as main so its payload is read inline. Other keys are passed
                    // whole, so they take the url path unless a key is literally main.
                    if(entry.getKey().equals(PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main"))) {
                        jsonObject = mergeResponse(resultDO, jsonObject, "main");
                    }else {
                        jsonObject = mergeResponse(resultDO, jsonObject, (String)entry.getKey());
                    }
                }
                // Null here means no entry had a data object with hasUpdate true.
                if (jsonObject != null) {
                    log.e("dispatch slide response:" + jsonObject.toJSONString());
                    SlideUpdater.this.dispatchUpdate(UpdateConstant.SLIDE, force, jsonObject.toJSONString());
                } else {
                    if(!force) {
                        showToast("您使用的版本已是最新的了哦");
                    }
                }
            } else {
                log.e("resultDOs size == 0");
                if(!force) {
                    showToast("您使用的版本已是最新的了哦");
                }
            }
        }
    }


    /**
     * Copies only values that are JSONObjects, so scalars such as hasUpdate in toMerge are
     * dropped. Same-named keys are overwritten by toMerge.
     */
    public final void mergeInto(JSONObject jsonObject, JSONObject toMerge) {
        Iterator<String> it = toMerge.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            Object obj = toMerge.get(next);
            if (obj != null && obj instanceof JSONObject) {
                jsonObject.put(next, obj);
            }
        }
    }

    @Override
    public void dispatchUpdate(String from, boolean force, String response, String... listenerId) {
        ArrayList<UpdateDataListener> clone;
        // The snapshot is taken under the lock and listeners are called outside it, so a listener
        // can register or unregister during onUpdate without changing the list being iterated.
        synchronized (listeners) {
            clone = new ArrayList<>(listeners);
        }
        for (UpdateDataListener listener : clone) {
            listener.onUpdate(from, null, force, response, listenerId);
        }
    }

    /**
     * The first data object with hasUpdate true becomes the result, and later ones only add their
     * object-valued fields. Example: main gives data {hasUpdate:true, main:{...}} and a dynamic
     * pod gives {hasUpdate:true, dynamic:{...}}; the result is the first object plus the dynamic
     * field.
     */
    public final JSONObject mergeResponse(ResultDO resultDO, JSONObject jsonObject, String rxcId) {
        if (!TextUtils.isEmpty(resultDO.peaExtra)) {
            JSONObject updateObj = null;
            try {
                JSONObject peaExtraJson = JSON.parseObject(resultDO.peaExtra);
                if (rxcId.equals("main")) {
                    updateObj = peaExtraJson;
                } else {
                    if (peaExtraJson.containsKey("url")) {
                        String url = peaExtraJson.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            updateObj = JSON.parseObject(fetchContent(url));
                        }
                    }
                }

            } catch (IOException e) {
                // Only IOException from fetchContent is caught; updateObj stays null, so this pod
                // contributes nothing.
                e.printStackTrace();
            }
            if (updateObj != null && updateObj.containsKey("data")) {
                JSONObject data = updateObj.getJSONObject("data");
                if (data != null && data.containsKey("hasUpdate") && data.getBoolean("hasUpdate")) {
                    if (jsonObject == null) {
                        jsonObject = updateObj.getJSONObject("data");
                    } else {
                        mergeInto(jsonObject, updateObj.getJSONObject("data"));
                    }
                    log.e("merge slide response:" + jsonObject.toJSONString());
                } else {
                    log.e("no update slide response:" + (data != null ? data.toJSONString() : null));
                }
            }
        } else {
            log.e("peaExtra == null");
        }
        return jsonObject;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; closing the input stream is left to the
     * caller.
     */
    public static byte[] readInputStream(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Allows 3 seconds to connect and 8 seconds per read. An error status makes getInputStream
     * throw IOException. The body is decoded with the platform default charset.
     */
    public final String fetchContent(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(3000);
        connection.setRequestMethod("GET");
        connection.setReadTimeout(8000);
        InputStream in = null;
        try {
            in = connection.getInputStream();
            byte[] data = readInputStream(in);
            String s = new String(data);
            return s;
        } finally {
            // Runs on success and failure alike, so the stream is closed and the connection
            // released before the result or exception leaves.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
        }
    }

    @Override
    public void registerDataListener(UpdateDataListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterDataListener(UpdateDataListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public String from() {
        // The same tag that onNotify passes as from to dispatchUpdate.
        return UpdateConstant.SLIDE;
    }

    public Handler getHandler() {
        return handler;
    }

    public Map<String,ResultDO> getmResultDos() {
        return resultDos;
    }

    public final void showToast(final String text) {
        // Posting to the main looper lets onNotify, which may run on another thread, show the
        // toast through the application context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateDataSource.getInstance().getApplication(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
