// Stand-in for the ACache key-value cache: values kept in memory and in files under the app's files dir, sealed by the encrypter when asked.
package com.alibaba.android.acache.launcher;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.mercury.facade.IEncrypter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A value is stored as text (strings as they are, other objects as JSON) in memory and in one file per
 * key under {@code files/acache}. A value set with encryption is written through the encrypter that init
 * was given; one that cannot be encrypted stays in memory only.
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final byte PLAIN = 0;
    private static final byte SEALED = 1;

    private static final ACache instance = new ACache();
    private static final Map<String, String> memory = new ConcurrentHashMap<>();
    private static File dir;
    private static IEncrypter encrypter;
    private static boolean monitor;
    private static boolean printStackTrace;

    protected ACache() {
    }

    public static void init(Context context, IEncrypter encrypter) {
        ACache.encrypter = encrypter;
        if (encrypter != null) {
            try {
                encrypter.init(context);
            } catch (RuntimeException e) {
                Log.w(TAG, "encrypter init failed: " + e);
            }
        }
        File files = context.getApplicationContext() != null ? context.getApplicationContext().getFilesDir() : context.getFilesDir();
        dir = new File(files, "acache");
        dir.mkdirs();
    }

    public static ACache getInstance() {
        return instance;
    }

    public static void monitorMode(Features features) {
        monitor = features == Features.ON;
    }

    public static void printStackTrace(Features features) {
        printStackTrace = features == Features.ON;
    }

    public void set(String key, Object value) {
        set(key, value, false);
    }

    public void set(String key, Object value, boolean encrypt) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        memory.put(key, text);
        if (dir == null) {
            return;
        }
        byte[] payload;
        byte kind;
        if (encrypt) {
            try {
                payload = encrypter.encrypt(text);
                kind = SEALED;
            } catch (RuntimeException e) {
                report("value of " + key + " not encrypted, kept in memory only", e);
                file(key).delete();
                return;
            }
        } else {
            payload = text.getBytes(StandardCharsets.UTF_8);
            kind = PLAIN;
        }
        byte[] bytes = new byte[payload.length + 1];
        bytes[0] = kind;
        System.arraycopy(payload, 0, bytes, 1, payload.length);
        try {
            Files.write(file(key).toPath(), bytes);
        } catch (IOException e) {
            report("value of " + key + " not written", e);
        }
    }

    public String get(String key, String defValue) {
        String text = text(key);
        return text == null ? defValue : text;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz) {
        String text = text(key);
        if (text == null) {
            return null;
        }
        if (clazz == String.class) {
            return (T) text;
        }
        return parse(key, text, clazz);
    }

    public <T> T get(String key, Type type) {
        String text = text(key);
        if (text == null) {
            return null;
        }
        if (type == String.class) {
            @SuppressWarnings("unchecked") T t = (T) text;
            return t;
        }
        return parse(key, text, type);
    }

    public <T> T get(String key, TypeReference<T> typeReference) {
        return get(key, typeReference.getType());
    }

    public void remove(String key) {
        if (key == null) {
            return;
        }
        memory.remove(key);
        if (dir != null) {
            file(key).delete();
        }
    }

    public void clear() {
        memory.clear();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** How many values the cache holds, in memory and on disk, and the bytes on disk. */
    public String cacheAnalysis() {
        File[] files = dir == null ? null : dir.listFiles();
        long bytes = 0;
        if (files != null) {
            for (File f : files) {
                bytes += f.length();
            }
        }
        return "memory: " + memory.size() + " values; disk: " + (files == null ? 0 : files.length) + " files, " + bytes + " bytes";
    }

    private <T> T parse(String key, String text, Type type) {
        try {
            return JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            report("value of " + key + " does not read as " + type, e);
            return null;
        }
    }

    private String text(String key) {
        if (key == null) {
            return null;
        }
        String text = memory.get(key);
        if (text != null || dir == null) {
            return text;
        }
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(f.toPath());
            if (bytes.length == 0) {
                return null;
            }
            byte[] payload = Arrays.copyOfRange(bytes, 1, bytes.length);
            text = bytes[0] == SEALED ? encrypter.decrypt(payload) : new String(payload, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            report("value of " + key + " not read", e);
            return null;
        }
        memory.put(key, text);
        return text;
    }

    private static File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void report(String what, Throwable e) {
        if (printStackTrace) {
            Log.w(TAG, what, e);
        } else {
            Log.w(TAG, what + ": " + e);
        }
    }
}
