/*
 * Decides whether a report with a given tag may be sent by drawing a random number against per-tag
 * thresholds. canSendData takes the threshold text from the registered controller when one is set,
 * and otherwise from a file under the app's private "tombstone/adapter" directory. It parses that
 * text with AdapterConfigBuilder and compares a random draw with the tag's threshold. Text from
 * the controller is also written to that file, at most once per cacheDuration, and file reads are
 * cached for the same span. The shared instance holds the context, controller, timestamps and
 * cached text as mutable state, and the context must be set (canSendData does this) before any
 * file access.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

/**
 * 配置采样率
 **/
public class AdapterConfig {

    /**
     * Eagerly built shared instance; setConfigListener and canSendData change its fields, so every
     * caller of getInstance sees the same controller, cache and timestamps.
     */
    public static final AdapterConfig instance = new AdapterConfig();

    public static AdapterConfig getInstance() {
        return instance;
    }

    public AdapterController controller = null;
    public OutputStream outputStream = null;
    public Context context = null;
    public String configFileName = "adapter.config";
    public AdapterConfigBuilder builder = new AdapterConfigBuilder();
    /**
     * Null until the first write; while it is null, saveConfig writes without checking the
     * interval.
     */
    public Long lastWriteTime = null;
    /**
     * Set only when a read returns non-empty text, so a missing or empty file is read again on
     * every call.
     */
    public Long lastReadTime = null;
    public String cachedConfig = null;
    /**
     * Milliseconds (one minute), used both as the minimum gap between writes and as the lifetime
     * of cachedConfig.
     */
    public Long cacheDuration = 60000L;
    public Integer minValue = 0;
    /**
     * With these bounds randomInRange yields 0 to 9999, and thresholds in the config are compared
     * on that scale.
     */
    public Integer maxValue = 10000;

    public AdapterConfig() {
    }

    /**
     * A tag's threshold v passes when the draw falls in 1..v, so 500 passes 500 of the 10000
     * possible draws, and 0 or any negative value always rejects; a tag missing from the map falls
     * back to isSampled.
     */
    public final Boolean isAllowed(Map<String, Integer> map, String tag) {
        Integer sample = randomInRange();
        Integer value = map.get(tag);
        if(value != null) {
            if(value.equals(0)) {
                return false;
            }else {
                if(sample > 0 && sample <= value) {
                    return true;
                }else {
                    return false;
                }
            }
        }else{
            return isSampled();
        }
    }

    /**
     * Default rate: draws 1..1000 out of 0..9999 pass, about one in ten.
     */
    public final Boolean isSampled() {
        int sample = randomInRange();
        if(sample > 0 && sample <= 1000) {
            return true;
        }else {
            return false;
        }
    }

    public final Integer randomInRange() {
        Random rand = new Random();
        // nextInt(10000) gives 0..9999; the modulo by 10001 leaves that unchanged and adding 0
        // keeps the range, so the result is 0..9999.
        int result = rand.nextInt(maxValue) % (maxValue - minValue + 1) + minValue;
        return result;
    }

    /**
     * Only the first context passed in is kept. Without a controller, a missing, empty or
     * unparsable file config falls back to isSampled. With a controller, any exception on that
     * path is printed and the method returns false.
     */
    public Boolean canSendData(Context context, String tag) {
        Boolean isAllow = false;
        if(this.context == null) {
            this.context = context;
        }
        if(controller == null) {
            String config = loadConfig();
            if(config == null || config.length() == 0){
                isAllow = isSampled();
            }else{
                Map<String, Integer> map = builder.builder(config);
                if(map == null || map.size() == 0) {
                    isAllow = isSampled();
                }else{
                    isAllow = isAllowed(map, tag);
                }
            }
        }else {
            try {
                // The controller's text takes precedence; the stored file is read only when it
                // returns null.
                String config = controller.controllerConfig();
                if(config == null) {
                    config = loadConfig();
                }

                if(config == null) {
                    isAllow = isSampled();
                }else {
                    Map<String, Integer> map = builder.builder(config);
                    if (map == null || map.size() == 0) {
                        isAllow = isSampled();
                    } else {
                        // 处理写入的config 超时后重新写入
                        saveConfig(config);
                        isAllow = isAllowed(map, tag);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAllow;
    }

    public final String getCacheDir(Context context){
        // getDir returns an app-private directory named "tombstone", creating it if needed; the
        // config lives in an "adapter" subdirectory of it.
        File appFilesDir = context.getDir("tombstone", Context.MODE_PRIVATE);
        String className = appFilesDir.getAbsolutePath();
        String cacheDir = className + File.separator + "adapter";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        return cacheDir;
    }

    public final void saveConfig(String config){
        // Relies on the context field, which canSendData sets before it reaches this call.
        String cacheDir = getCacheDir(context);
        String file = cacheDir + File.separator + configFileName;
        if(lastWriteTime == null) {
            writeFile(file, config);
            lastWriteTime = System.currentTimeMillis();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a write at t=0 sets lastWriteTime, a call at 30 s is skipped, and a call at 61
        // s rewrites the file because 61000 - 0 exceeds 60000.
        if(currentTimeMillis - lastWriteTime > cacheDuration) {
            writeFile(file, config);
            lastWriteTime = System.currentTimeMillis();
        }
    }

    public final void writeFile(String fileName, String config) {
        if(outputStream == null) {
            try {
                // FileOutputStream opens the path without append, so each write replaces the
                // file's previous contents.
                outputStream = new FileOutputStream(fileName);
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            }
        }
        try {
            outputStream.write(config.getBytes("UTF-8"));
            outputStream.flush();
        }catch (Exception exception) {
            exception.printStackTrace();
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                }catch (Exception e) {

                }
                // a closed stream cannot be reused; reopen on the next write
                outputStream = null;
            }
        }
    }

    public final String loadConfig() {
        // Within cacheDuration of the last successful read, the cached text is returned without
        // touching the file, even if saveConfig has rewritten the file in the meantime.
        if(lastReadTime != null && (System.currentTimeMillis() - lastReadTime) < cacheDuration) {
            return cachedConfig;
        }
        String cacheDir = getCacheDir(context);
        String file = cacheDir + File.separator + configFileName;
        String content = readFile(file);
        if(content != null && content.length() > 0) {
            lastReadTime = System.currentTimeMillis();
            cachedConfig = content;
            return content;
        }else {
            return null;
        }
    }

    public final String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String temp = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            // readLine drops line terminators and lines are appended with no separator, so
            // "a^1\n&b^2" comes back as "a^1&b^2".
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Read errors yield null, which loadConfig treats like a missing file.
            return null;
        }finally {
            if(br != null) {
                try {
                    br.close();
                }catch (Exception e) {

                }
            }
        }
    }

    /**
     * A null argument is ignored, so once a controller is set this method cannot clear it.
     */
    public void setConfigListener(AdapterController controller) {
        if(controller != null) {
            this.controller = controller;
        }
    }
}
