/*
 * Backs up and restores authenticator accounts as a JSON array in a file, and tracks when to
 * prompt the user to back up. Export copies each account with its secret encrypted under KEY_MFA
 * and writes name, time and secret. Import reads the same fields and decrypts the secret, so both
 * paths depend on the same key and field names. Prompt state lives in the app cache: a flag set
 * once a backup is done, plus a record of the last prompt time and how many prompts were shown.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfaBackupUtils {

    public static final String FLAG_MFA_BACKUP = "mfa_backup_flag";

    public static final String KEY_MFA = "mfa_key";

    //上次提示时间大于24小时，且次数少于3次时提示
    public static final String KEY_LAST_RECORD = "mfa_backup_last_record";

    /**
     * Cached copy of the prompt record; getLastRecord reloads it from the cache, and
     * setMfaBackupLastTime updates and saves it.
     */
    public static BackupRecord lastRecord;

    /**
     * Any failure reading the cache counts as not backed up.
     */
    public static boolean isBackupEnabled() {
        try {
            return "true".equalsIgnoreCase(CacheUtils.app.getString(FLAG_MFA_BACKUP, "false"));
        } catch (Exception e) {
        }
        return false;
    }

    public static void setMfaBackupFlag() {
        CacheUtils.app.saveString(FLAG_MFA_BACKUP, "true");
    }

    /**
     * Stamps the current time and adds one to the count. If getLastRecord has not run yet,
     * counting starts from zero rather than from the stored record.
     */
    public static void setMfaBackupLastTime() {
        if (lastRecord == null) {
            lastRecord = new BackupRecord();
            lastRecord.count = 0;
        }
        lastRecord.lastTime = System.currentTimeMillis();
        lastRecord.count ++;
        CacheUtils.app.saveObject(KEY_LAST_RECORD, lastRecord);
    }

    public static class BackupRecord {
        public long lastTime = 0L;
        public int count = 0;
    }

    /**
     * Falls back to a zero record when nothing is stored, which lets the elapsed-time check in
     * isShowBackupTip pass.
     */
    public static BackupRecord getLastRecord() {
        lastRecord = (BackupRecord) CacheUtils.app.getObject(KEY_LAST_RECORD, BackupRecord.class);
        if (lastRecord == null) {
            lastRecord = new BackupRecord();
            lastRecord.lastTime = 0;
            lastRecord.count = 0;
        }
        return lastRecord;
    }

    /**
     * Shows the tip only when no backup is flagged, more than 24 hours (86,400,000 ms) have passed
     * since the last prompt, and fewer than 3 prompts were shown. Example: a never-prompted user
     * has lastTime 0 and count 0, so the tip shows unless the flag is set.
     */
    public static boolean isShowBackupTip() {
        boolean enabled = isBackupEnabled();
        BackupRecord record = getLastRecord();
        long curTime = System.currentTimeMillis();
        if (enabled || (curTime - record.lastTime) <= 24 * 3600 * 1000L || record.count >= 3) {
            return false;
        }
        return true;
    }

    /**
     * Returns null if the file is missing or reading throws; otherwise returns a copy of the
     * parsed accounts, which may be empty.
     */
    public static ArrayList<OtpAccount> importMFA(Activity activity, File sourceFile) {
        if (!sourceFile.exists()) {
            return null;
        }
        ArrayList<OtpAccount> items = null;
        try {
            List<OtpAccount> list = readAccountsFromFile(activity, sourceFile);
            if (list != null) {
                items = new ArrayList<OtpAccount>(list);
            }
        } catch (Throwable e) {
        }
        return items;
    }

    public static List<OtpAccount> readAccountsFromFile(Context context, File fileToRead) {
        List<OtpAccount> list = new ArrayList<OtpAccount>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileToRead));

            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, which still parses because line breaks between
            // JSON tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // A parse or decrypt error ends the loop and is swallowed, so accounts read before it
            // are still returned.
            JSONArray array = new JSONArray(sb.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    OtpAccount item = new OtpAccount();
                    item.accountName = object.optString("accountName");
                    item.time = object.optLong("time");
                    item.secret = safeDecrypt(context, KEY_MFA, object.optString("secret"));
                    list.add(item);
                }
            }
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * Builds the target file without creating it: the directory plus mfa_ and the current
     * formatted time, with dashes, colons and spaces turned into underscores. A missing directory
     * shows a toast and yields null.
     */
    public static File getExportFile(Context context, File dir) {
        if (!dir.exists()) {
            AliyunUI.showToast(context.getString(R.string.directory_error));
            return null;
        }

        String time = "mfa_" + DateUtil.formatAsY4m2d2(System.currentTimeMillis());
        time = time.replaceAll("-", "_").replaceAll(":", "_").replaceAll(" ", "_");
        File dstFile = new File(dir.getAbsolutePath() + File.separator + time);

        return dstFile;
    }

    /**
     * Empty input shows a toast and returns false. Null entries are skipped, and secrets are
     * encrypted into new copies, so the caller's accounts keep their plain secrets.
     */
    public static boolean exportMFA(Activity activity, List<OtpAccount> allList, File targetFile) {
        if (allList == null || allList.size() == 0) {
            AliyunUI.showToast(activity.getString(R.string.optaccount_export_empty));
            return false;
        }
        List<OtpAccount> list = new ArrayList<OtpAccount>();
        for (OtpAccount account : allList) {
            if (account == null) {
                continue;
            }
            OtpAccount item = new OtpAccount();
            item.accountName = account.accountName;
            item.time = account.time;
            item.secret = safeEncrypt(activity, KEY_MFA, account.secret);
            list.add(item);
        }
        return writeAccountsToFile(activity, list, targetFile);
    }

    /**
     * Writes the accounts exactly as given, without encrypting, and returns false if building the
     * JSON or writing the file throws.
     */
    public static boolean writeAccountsToFile(Context context, List<OtpAccount> allList, File targetFile) {
        boolean result = false;
        FileOutputStream out = null;
        try {
            JSONArray array = new JSONArray();
            for (OtpAccount account : allList) {
                JSONObject object = new JSONObject();
                object.put("accountName", account.accountName);
                object.put("time", account.time);
                object.put("secret", account.secret);
                array.put(object);
            }
            String text = array.toString();
            if (!TextUtils.isEmpty(text)) {
                out = new FileOutputStream(targetFile);
                out.write(text.getBytes());
            }
            result = true;
        } catch (Exception e) {
            result = false;
        } catch(Throwable e) {
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * Encrypt and decrypt pass the same key and the same constant to the security component, which
     * lets readAccountsFromFile read the files exportMFA writes.
     */
    public static String safeEncrypt(Context context, String key, String data) {
        return SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeEncrypt(18, key, data);
    }

    public static String safeDecrypt(Context context, String key, String encrybtData) {
        return SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeDecrypt(18, key, encrybtData);
    }
}
