/*
 * Keeps a bounded list of ReceiptInfo records in memory and mirrors it to a text file, one record
 * per line with the fields g, v, t, i and e separated by '|'. init must run first: it resolves the
 * file location once, loads any saved records, and sets the flag that every other method checks
 * before doing anything. addReceipt and clear rewrite the whole file after each change, and
 * getAndClearReceiptInfoListInJson hands the list out as JSON and then empties both the list and
 * the file. Every method is static synchronized, so they all share one class lock.
 */
package com.taobao.wswitch.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ReceiptInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

public class ReceiptUtil {

    private static final String TAG                        = "wswitch.ReceiptUtil";

    /**
     * Stays null until init opens the file or addReceipt first needs it; a missing file leaves it
     * null, because the FileInputStream constructor throws before the list is created.
     */
    private static List<ReceiptInfo> receiptInfoList       = null;

    private static final int         MAX_NUM               = 10;

    private static String            DIR                   = "wswitch3";
    /**
     * Starts as the bare file name and is turned into the absolute path under DIR by init; the
     * inited guard keeps that prefixing from running twice.
     */
    private static String            FILE                  = "/receipt.d";

    private static boolean           inited                = false;

    /**
     * Returns null before init or when nothing is stored; otherwise it serialises the list first
     * and only then clears it, so a serialisation failure leaves the records in place and returns
     * null.
     */
    public synchronized static String getAndClearReceiptInfoListInJson() {
        String ret = null;
        if (!inited) {
            return ret;
        }
        if (receiptInfoList != null && !receiptInfoList.isEmpty()) {
            try {
                ret = JSON.toJSONString(receiptInfoList);
                clear();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public synchronized static void init(Context context,String appKey) {
        if (inited) {
            return;
        }
        // Set before any file work, so a failure below still counts as initialised and a second
        // call will not retry.
        inited = true;
        try {
            DIR = CCFileUtil.getFilePath(context,appKey);
            File dirf = new File(DIR);
            if (!dirf.exists()) {
                dirf.mkdir();
            }
            FILE = dirf.getAbsolutePath() + FILE;
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[init]mkdir " + DIR + " failed ", e);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(FILE);
            receiptInfoList = new ArrayList<ReceiptInfo>();
            String line = "";
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            // Caps the loop at 200 reads, blank lines included; writes keep at most ten records,
            // so this only bounds reading of an unexpected file.
            int num = 200;
            try {
                while (br.ready() && line != null && num-- > 0) {
                    line = br.readLine();
                    if (StringUtils.isBlank(line)) {
                        continue;
                    }
                    // each line is g|v|t|i|e, as written by encode()
                    String[] args = line.split("\\|");
                    // Lines with fewer than five fields are skipped, and any fields after the
                    // fifth are ignored.
                    if (args.length >= 5) {
                        ReceiptInfo receiptInfo = new ReceiptInfo();
                        receiptInfo.g = args[0];
                        receiptInfo.v = EntityHelper.toLong(args[1], null);
                        receiptInfo.t = EntityHelper.toLong(args[2], null);
                        receiptInfo.i = EntityHelper.toLong(args[3], null);
                        receiptInfo.e = args[4];
                        receiptInfoList.add(receiptInfo);
                    }
                }
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[init]decode file " + FILE + " failed ", e);
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[init] open  Receipt file error.---" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Joins records with newlines, skipping null entries and stopping after ten non-null ones; an
     * empty list gives null, which write turns into an empty file.
     */
    private static String encode(List<ReceiptInfo> receiptInfoList) {
        if(receiptInfoList == null || receiptInfoList.isEmpty()){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 10;
        for (ReceiptInfo info : receiptInfoList) {
            if (i <= 0) {
                break;
            }
            if (info != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(info.g).append("|").append(info.v).append("|").append(info.t)
                    .append("|").append(info.i).append("|").append(info.e);
                i--;
            }
        }
        return sb.toString();
    }

    public synchronized static void addReceipt(ReceiptInfo receiptInfo) {
        if (!inited || receiptInfo == null) {
            return;
        }
        if (receiptInfoList == null) {
            receiptInfoList = new ArrayList<ReceiptInfo>();
        }
        // Evicts the oldest record so the list never exceeds MAX_NUM: with ten stored, adding one
        // removes index 0 and the list stays at ten.
        if(receiptInfoList.size() >= MAX_NUM){
            receiptInfoList.remove(0);
        }
        receiptInfoList.add(receiptInfo);
        write(encode(receiptInfoList));
    }

    public synchronized static void clear() {
        if (!inited || receiptInfoList == null || receiptInfoList.isEmpty()) {
            return;
        }
        receiptInfoList.clear();
        // Writes an empty file, because encode returns null for the now-empty list.
        write(encode(receiptInfoList));
    }

    private static synchronized void write(String data) {
        if (!inited) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // Opening without append truncates the file, so each call replaces the whole contents.
            fos = new FileOutputStream(FILE);
            data = data == null ? "" : data;
            byte buf[] = data.getBytes("UTF-8");
            fos.write(buf);
            fos.flush();
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[write]save file " + FILE + " failed ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
