/*
 * Persists, reads, verifies and parses a safe-mode configuration blob. The class is a lazily
 * created singleton. store writes raw bytes to a per-version file under the app-private "sm"
 * directory, and read or readAndVerify pull bytes back from a stream. parse then turns those bytes
 * into a SafeModeConfig with separate gray and release sections. readAndVerify expects the stream
 * to start with a 256-byte signature followed by the payload, which it checks with SHA1withRSA
 * against the key from SafeModeRSA. store needs SafeWatcher's shared mSafeModeContext (context,
 * version, isProduct) to be set before it is called.
 */
package com.tmall.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tmall.SafeWatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeModeStreamProcess {

    /**
     * Holder idiom: Instance is created only when getInstance first touches this nested class, and
     * JVM class initialization makes that creation happen once across threads.
     */
    private final static class SingleInstanceHolder {
        public final static SafeModeStreamProcess Instance = new SafeModeStreamProcess();
    }

    public final static SafeModeStreamProcess getInstance() {
        return SingleInstanceHolder.Instance;
    }


    /**
     * 存储配置文件
     *
     * @param streamContent 配置文件内容
     */
    public void store(byte[] streamContent) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = null;
            // Production builds use the bare version as the file name and other builds append
            // "_pre", so version "3" gives "3" or "3_pre" and the two never overwrite each other.
            if (SafeWatcher.getInstance().mSafeModeContext.isProduct) {
                file =
                    new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE), SafeWatcher.getInstance().mSafeModeContext.version);
            } else {
                file =
                    new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE),
                        SafeWatcher.getInstance().mSafeModeContext.version + "_pre");
            }
            // Any existing file for this version is removed and recreated before writing, so only
            // the new bytes remain.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(streamContent);
            fileOutputStream.flush();

        } catch (FileNotFoundException e) {
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "file not found");
        } catch (IOException e) {
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "io exception");
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(SafeModeStreamProcess.class.getSimpleName(), "close fileoutputstream failed.");
                }
            }
        }
    }

    /**
     * 读文件(未校验签名)
     */
    public byte[] read(final InputStream fileInputStream) {
        // Returns null when the stream is null or an IO error occurs. Otherwise it returns all
        // remaining bytes, copied in 2048-byte chunks until read returns 0 or -1. The stream is
        // not closed here.
        byte[] resbuf = null;
        if (null != fileInputStream) {
            try {
                byte[] readBuf = new byte[2048];
                ByteArrayOutputStream res = new ByteArrayOutputStream();
                int bufLen = -1;
                while ((bufLen = fileInputStream.read(readBuf)) > 0) {
                    res.write(readBuf, 0, bufLen);
                }
                resbuf = res.toByteArray();


            } catch (IOException e) {
                Log.e(SafeModeStreamProcess.class.getSimpleName(), "IOException");

            }

        }
        return resbuf;

    }


    /**
     * 读文件（签名校验通过才返回）
     */
    public byte[] readAndVerify(final InputStream fileInputStream) {
        byte[] resbuf = null;
        if (null != fileInputStream) {
            try {
                // The start time is taken here so the logged cost covers both reading and
                // verifying.
                long stime = System.currentTimeMillis();
                byte[] readBuf = new byte[2048];
                // The first 256 bytes of the stream are taken as the signature, which matches a
                // 2048-bit RSA key. Everything after them is the signed payload.
                byte[] signatu = new byte[256];//签名长度是256个字节
                ByteArrayOutputStream res = new ByteArrayOutputStream();
                int bufLen = -1;
                // The signature must be read before the payload loop because the stream is
                // consumed in order.
                fileInputStream.read(signatu);
                while ((bufLen = fileInputStream.read(readBuf)) > 0) {
                    res.write(readBuf, 0, bufLen);
                }
                // The payload is returned only when verification passes. A mismatch returns null,
                // just as an IO failure does.
                boolean isOk = verifyConfig(signatu, res.toByteArray());
                if (isOk) {
                    long etime = System.currentTimeMillis();
                    Log.i(SafeModeStreamProcess.class.getSimpleName(), "Verify succ! cost " + (etime - stime));
                    resbuf = res.toByteArray();
                } else {
                    Log.i(SafeModeStreamProcess.class.getSimpleName(), "Verify failed!");
                }
                return resbuf;

            } catch (FileNotFoundException e) {
                Log.e(SafeModeStreamProcess.class.getSimpleName(), "FileNotFoundException");
            } catch (IOException e) {
                Log.e(SafeModeStreamProcess.class.getSimpleName(), "IOException");
            }
            // Reached only after an IO exception, since the try block returns on both verification
            // outcomes.
            Log.i(SafeModeStreamProcess.class.getSimpleName(), "IO failed!");
        }
        return resbuf;
    }


    /**
     * Verifies signatu against config with SHA1withRSA and the public key from
     * SafeModeRSA.generatePubKey. A missing algorithm, bad key or malformed signature is logged
     * and reported as false rather than thrown.
     */
    private static boolean verifyConfig(byte[] signatu, byte[] config) {
        Signature fsign = null;
        try {
            fsign = Signature.getInstance("SHA1WithRSA");
            fsign.initVerify(SafeModeRSA.generatePubKey());
            fsign.update(config);
            return fsign.verify(signatu);
        } catch (NoSuchAlgorithmException e) {
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "NoSuchAlgorithmException");

        } catch (InvalidKeyException e) {
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "InvalidKeyException");
        } catch (SignatureException e) {
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "SignatureException");
        }
        return false;
    }


    public SafeModeConfig parse(byte[] byteData) {
        SafeModeConfig mSafeModeConfig = null;
        try {
            mSafeModeConfig = new SafeModeConfig();
            // The bytes are decoded with the platform default charset, and a missing "version"
            // yields 0. Absent "gray" or "release" sections leave those parts of the new
            // SafeModeConfig at their initial values.
            JSONObject dataJObject = new JSONObject(new String(byteData));
            mSafeModeConfig.version = dataJObject.optLong("version", 0);
            parseGray(mSafeModeConfig, dataJObject.optJSONObject("gray"));
            parseRelease(mSafeModeConfig, dataJObject.optJSONObject("release"));
        } catch (JSONException e) {

            // A JSON error such as malformed top-level text makes parse return null instead of a
            // partly filled config.
            Log.e(SafeModeStreamProcess.class.getSimpleName(), "PAESE error." + e.getMessage());
            mSafeModeConfig = null;
        }
        return mSafeModeConfig;

    }


    /**
     * Fills releaseConfig from the "release" object, with enable defaulting to true and
     * fetchWaitingTime to 5000. A null section leaves releaseConfig untouched.
     */
    private static void parseRelease(SafeModeConfig res, JSONObject release) {
        if (null != release) {
            res.releaseConfig.enable = release.optBoolean("enable", true);
            res.releaseConfig.fetchWaitingTime = release.optLong("fetchWaitingTime", 5000);
            JSONObject forceFile = release.optJSONObject("forceExcute");
            if (null != forceFile) {
                JSONObject patch = forceFile.optJSONObject("patch");
                if (null != patch) {
                    // Missing patch keys are stored as empty strings, so both "atlas" and
                    // "hotpatch" are present whenever "patch" exists.
                    res.releaseConfig.patch.put("atlas", patch.optString("atlas", ""));
                    res.releaseConfig.patch.put("hotpatch", patch.optString("hotpatch", ""));
                }
                JSONArray delFiles = forceFile.optJSONArray("delFiles");
                if (null != delFiles) {
                    for (int i = 0; i < delFiles.length(); i++) {
                        JSONObject tmp = (JSONObject) delFiles.opt(i);
                        if (null != tmp) {
                            // Each entry needs all four keys, because getString throws when one is
                            // missing. An incomplete entry is logged and dropped, and the
                            // remaining entries are still read.
                            try {
                                HashMap<String, String> hashTmp = new HashMap<String, String>();
                                hashTmp.put("filePath", tmp.getString("filePath"));
                                hashTmp.put("startTime", tmp.getString("startTime"));
                                hashTmp.put("endTime", tmp.getString("endTime"));
                                hashTmp.put("maxCount", tmp.getString("maxCount"));
                                res.releaseConfig.delFiles.add(hashTmp);
                            } catch (JSONException e) {
                                Log.e(SafeModeStreamProcess.class.getSimpleName(), "gray delFiles is not enough! " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills grayConfig from the "gray" object, with percent defaulting to "10", index to 2, enable
     * to true and fetchWaitingTime to 5000.
     */
    private static void parseGray(SafeModeConfig res, JSONObject gray) {

        if (null != gray) {
            res.grayConfig.percent = gray.optString("percent", "10");
            res.grayConfig.index = gray.optInt("index", 2);
            res.grayConfig.enable = gray.optBoolean("enable", true);
            res.grayConfig.fetchWaitingTime = gray.optLong("fetchWaitingTime", 5000);
            String splitIDs = gray.optString("forceInGrayID", "");

            // forceInGrayID is a comma-separated list whose parts go into whiteGrayList untrimmed,
            // so "a, b" adds "a" and " b". An empty string adds nothing.
            if (!TextUtils.isEmpty(splitIDs)) {
                String[] splitedIDs = splitIDs.split(",");
                for (int i = 0; i < splitedIDs.length; i++) {
                    res.grayConfig.whiteGrayList.add(splitedIDs[i]);
                }
            }
            // The forceExcute block is read the same way as in parseRelease but fills grayConfig.
            JSONObject forceFile = gray.optJSONObject("forceExcute");
            if (null != forceFile) {
                JSONObject patch = forceFile.optJSONObject("patch");
                if (null != patch) {
                    res.grayConfig.patch.put("atlas", patch.optString("atlas", ""));
                    res.grayConfig.patch.put("hotpatch", patch.optString("hotpatch", ""));
                }
                JSONArray delFiles = forceFile.optJSONArray("delFiles");
                if (null != delFiles) {
                    for (int i = 0; i < delFiles.length(); i++) {
                        JSONObject tmp = (JSONObject) delFiles.opt(i);
                        if (null != tmp) {
                            try {
                                HashMap<String, String> hashTmp = new HashMap<String, String>();
                                hashTmp.put("filePath", tmp.getString("filePath"));
                                hashTmp.put("startTime", tmp.getString("startTime"));
                                hashTmp.put("endTime", tmp.getString("endTime"));
                                hashTmp.put("maxCount", tmp.getString("maxCount"));
                                res.grayConfig.delFiles.add(hashTmp);
                            } catch (JSONException e) {
                                Log.e(SafeModeStreamProcess.class.getSimpleName(), "gray delFiles is not enough! " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }

    }
}
