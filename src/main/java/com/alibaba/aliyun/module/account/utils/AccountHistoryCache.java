/*
 * Keeps two newest-first lists of strings, account names and phone numbers, each capped at
 * MAX_HISTORY_COUNT and persisted through CacheUtils.app under fixed keys. getInstance creates one
 * shared instance on first use and loads both lists from the cache. The add, remove and clear
 * methods change the list in memory and then write the whole list back. The accounts list can be
 * null after loading, because a null cache result is kept as is, so every method checks for null
 * before using it; phones is replaced with an empty list in that case.
 */
package com.alibaba.aliyun.module.account.utils;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/****************************************************************
 * Description :  保存用户输入的历史记录（登陆账号、手机等）
 ****************************************************************/
public class AccountHistoryCache {

    /**
     * Cache key for the account list; changing it orphans history already stored under the old
     * key.
     */
    public static final String accountHistoryKey = "account_history_list";
    public static final String phoneHistoryKey = "phone_history_list";
    /**
     * Cap applied both when loading and on each add; the list keeps the first entries, which are
     * the newest.
     */
    public static final int MAX_HISTORY_COUNT = 3;
    public static AccountHistoryCache instance;
    /**
     * Can become null if the cache has no account list, which is why readers check it.
     */
    public ArrayList<String> accounts = new ArrayList<>();
    public ArrayList<String> phones = new ArrayList<>();

    public static AccountHistoryCache getInstance() {
        if (null == instance) {
            instance = new AccountHistoryCache();
            // Loading happens only on first creation; later calls reuse the lists already in
            // memory.
            instance.loadHistory();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public final void loadHistory() {
        try {
            accounts = (ArrayList<String>) CacheUtils.app.getObject(accountHistoryKey,
                    new TypeReference<ArrayList<String>>() {
                    }.getType());
            if (accounts != null) {
                // Trims from the tail so the newest entries at the head survive: 5 stored entries
                // give redundantSize 2, and the last two are dropped.
                if (accounts.size() > 0 && accounts.size() > MAX_HISTORY_COUNT) {
                    int redundantSize = accounts.size() - MAX_HISTORY_COUNT;
                    for (int i = 0; i < redundantSize; i++) {
                        accounts.remove(accounts.size() - 1);
                    }
                }
            }

            phones = (ArrayList<String>) CacheUtils.app.getObject(phoneHistoryKey,
                    new TypeReference<ArrayList<String>>() {
                    }.getType());

            // An empty or missing phone list becomes a fresh empty list, unlike accounts, which
            // stays null.
            if (phones != null && phones.size() > 0) {
                if (phones.size() > MAX_HISTORY_COUNT) {
                    int redundantSize = phones.size() - MAX_HISTORY_COUNT;
                    for (int i = 0; i < redundantSize; i++) {
                        phones.remove(phones.size() - 1);
                    }
                }
            } else {
                phones = new ArrayList<>();
            }
        } catch (Exception ignored) {

        }

    }

    public int accountCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public int phoneCount() {
        return phones == null ? 0 : phones.size();
    }

    public void clearAccount() {
        if (null != accounts) {
            accounts.clear();
            saveAccounts();
        }
    }

    public void clearPhone() {
        if (null != phones) {
            phones.clear();
            savePhones();
        }
    }

    public void addAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (accounts == null) {
            accounts = new ArrayList<>();
            accounts.add(account);
        } else {
            // Removes every copy of the account before inserting it at the head, so re-adding
            // moves it to the front: [a,b,c] plus b gives [b,a,c].
            Iterator<String> it = accounts.iterator();
            while (it.hasNext()) {
                String string = it.next();

                if (string.equals(account)) {
                    it.remove();
                }
            }
            accounts.add(0, account);
            // Adding a new entry to a full list drops the oldest: [a,b,c] plus d becomes
            // [d,a,b,c], then [d,a,b].
            if (accounts.size() > MAX_HISTORY_COUNT) {
                accounts.remove(accounts.size() - 1);
            }
        }
        // Persists after every add, including the first add to a null list.
        saveAccounts();
    }

    public void addPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (null == phones) {
            phones = new ArrayList<>();
            phones.add(phone);
        } else {
            Iterator<String> iterator = phones.iterator();
            while (iterator.hasNext()) {
                // Same de-duplication and move-to-front as addAccount.
                if (iterator.next().equals(phone)) {
                    iterator.remove();
                }
            }
            phones.add(0, phone);
            if (phones.size() > MAX_HISTORY_COUNT) {
                phones.remove(phones.size() - 1);
            }
        }
        savePhones();
    }

    public final void saveAccounts() {

        if (null != accounts) {
            // Writes the whole list under its key, replacing whatever was stored before.
            CacheUtils.app.saveObject(accountHistoryKey, accounts);
        }
    }

    public final void savePhones() {
        if (null != phones) {
            CacheUtils.app.saveObject(phoneHistoryKey, phones);
        }
    }

    public void removeAccount(String account) {

        if (null != accounts) {
            // remove(Object) drops only the first equal entry; the save runs even if nothing
            // matched.
            accounts.remove(account);
            saveAccounts();
        }
    }

    public void removePhone(String phone) {
        if (null != phones) {
            phones.remove(phone);
            savePhones();
        }
    }

    /**
     * Returns the live list, not a copy: caller changes alter the cache state but are written only
     * when a save method runs next.
     */
    public List<String> getAccounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        return accounts;
    }

    public List<String> getPhones() {
        if (phones == null) {
            phones = new ArrayList<>();
        }
        return phones;
    }
}
