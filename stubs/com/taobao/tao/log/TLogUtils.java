// Stand-in for TLog's helpers (com.taobao.tao.log.TLogUtils): the network and carrier, log file names
// ("<prefix>_<millis>.tlog" in the log folder, old ones pruned), the file header, dates and the sealing of a block.
package com.taobao.tao.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TLogUtils {
    /** Files of one prefix kept in a folder. */
    static final int KEEP_FILES = 7;
    /** Size a log file may reach before the next one starts. */
    static final long LOG_FILE_LENGTH = 5L * 1024 * 1024;

    /** "wifi", "mobile", another network's type name, or "none" with no connection. */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return info.getTypeName();
        }
    }

    /** The mobile operator's name, "" when unknown. */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** This process's name, with ':' made '_' so it fits a file name. */
    public static String getProcessName(Context context) {
        String name = null;
        try {
            name = android.app.Application.getProcessName();
        } catch (Throwable ignored) {
        }
        if (name == null || name.isEmpty()) {
            name = context == null ? "app" : context.getPackageName();
        }
        return name.replace(':', '_');
    }

    /** A new log file's full path for the prefix (null: the set-up prefix and this process); null before set-up. */
    public static String getAbsoluteFileName(Context context, String prefix) {
        String dir = TLogInitializer.getPath();
        if (dir == null) {
            return null;
        }
        if (prefix == null || prefix.isEmpty()) {
            prefix = TLogInitializer.getNamePrefix() + "_" + getProcessName(context);
        }
        new File(dir).mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".tlog").getAbsolutePath();
    }

    /** The prefix of a log file name: the part before its last "_". */
    public static String getPrefixName(String fileName) {
        if (fileName == null) {
            return null;
        }
        int at = fileName.lastIndexOf('_');
        return at > 0 ? fileName.substring(0, at) : fileName;
    }

    /** Prunes the log folder's files of the prefix to the newest KEEP_FILES. */
    public static void checkFile(String prefix) {
        checkFile(TLogInitializer.getPath(), prefix, KEEP_FILES);
    }

    /** Prunes a folder's files whose names start with the prefix to the newest {@code keep}. */
    public static void checkFile(String dir, String prefix, int keep) {
        if (dir == null || prefix == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        List<File> mine = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && f.getName().startsWith(prefix)) {
                mine.add(f);
            }
        }
        File[] sorted = mine.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = keep; i < sorted.length; i++) {
            sorted[i].delete();
        }
    }

    public static long getLogFileLength(Context context) {
        return LOG_FILE_LENGTH;
    }

    /** The magic bytes and the version byte 0x04. */
    public static byte[] createFileHeader() {
        byte[] header = new byte[TLogConstant.MAGIC_NUMBER.length + 1];
        System.arraycopy(TLogConstant.MAGIC_NUMBER, 0, header, 0, TLogConstant.MAGIC_NUMBER.length);
        header[header.length - 1] = 0x04;
        return header;
    }

    /** Four bytes, most significant first. */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Today as yyyyMMdd. */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The coming midnight, in epoch millis. */
    public static long getTimesnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 24);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Deletes what the folder holds. */
    public static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f);
            }
            f.delete();
        }
    }

    /** The bytes sealed by the controller, as raw bytes (no Base64). */
    public static byte[] encryptNoB64(byte[] data) {
        return TLogInitializer.getTLogControler().ecrypted(data);
    }
}
