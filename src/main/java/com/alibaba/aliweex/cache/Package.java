/*
 * Models cached Weex dependency packages: an Item groups dependency Info records with integer
 * index vectors and a RemoteInfo holding a combo URL and combo script data. Info is serializable
 * and can derive its cache key by hashing its path.
 */
package com.alibaba.aliweex.cache;

import android.text.TextUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public final class Package {
    public static final class Item {
        public String group;
        public Vector<Info> depInfos = new Vector<>();
        public Vector<Integer> cachedInfoIndex = new Vector<>();
        public RemoteInfo remoteInfo = new RemoteInfo();
    }

    public static final class RemoteInfo {
        public String depComboUrl;
        public String comboJsData;
        public Vector<Integer> remoteInfoIndex = new Vector<>();
    }

    public static class Info implements Serializable {
        public String name;
        public String relpath;
        public String path;
        public String code;
        public String version;
        public String from;
        public String key;
        public long requestTime;

        /**
         * Copies every field by reference; String fields are immutable, so the clone and the
         * original cannot affect each other through them.
         */
        public static Info cloneInstance(Info info) {
            Info clone = new Info();
            clone.name = info.name;
            clone.relpath = info.relpath;
            clone.path = info.path;
            clone.key = info.key;
            clone.version = info.version;
            clone.code = info.code;
            clone.from = info.from;
            clone.requestTime = info.requestTime;
            return clone;
        }

        /**
         * Lazily fills key only when it is empty and path is set, and keeps the result, so a later
         * change to path does not alter an existing key.
         */
        public String getMD5CacheKey(){
            if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(path)) {
                try {
                    MessageDigest bmd5 = MessageDigest
                            .getInstance("MD5");
                    bmd5.update(path.getBytes());
                    byte[] messageDigest = bmd5.digest();
                    if (messageDigest != null) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : messageDigest) {
                            // Masking with 0xFF turns a negative byte into 0..255, and the loop
                            // pads single digits, so byte 0x0A becomes "0a" and the key is 32 hex
                            // characters.
                            String s = Integer.toHexString(0xFF & b);
                            while(s.length() < 2){
                                s = "0" + s;
                            }
                            sb.append(s);
                        }
                        key = sb.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // Fallback when MD5 is unavailable: the decimal hash code of path, which may
                    // be negative.
                    key = String.valueOf(path.hashCode());
                }
            }
            return key;
        }
    }
}
