/*
 * Keeps a list of time-based one-time-password accounts in the app cache and produces HMAC-SHA1
 * passcodes for them, plus a popup that lists the accounts and offers a search panel. Account
 * edits follow one path: loadAccounts returns the static accountCache (filled once by
 * loadAccountsFromCache, which also migrates the legacy map), mutators change copies, and
 * saveAccounts persists the copy and makes it the new cache. Code generation runs
 * generateCodeForAccount → lookupSecret → getOtpAccount, then takes a counter value from the clock
 * and passes it to generateCode, which builds a signer with createSigner. totpCounter and
 * totpClock are assigned only in init or setClock, so one of them must run before any code is
 * generated.
 */
package com.alibaba.aliyun.module.security.impl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.otp.MfaSearchAdapter;
import com.alibaba.aliyun.module.security.otp.MfaSearchUtils;
import com.alibaba.aliyun.module.security.otp.OtpListAdapter;
import com.alibaba.aliyun.module.security.otp.Utilities;
import com.alibaba.aliyun.module.security.otp.core.PasscodeGenerator;
import com.alibaba.aliyun.module.security.otp.utils.Base32String;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.module.security.service.exceptions.OtpSourceException;
import com.alibaba.aliyun.module.security.service.otp.TotpClock;
import com.alibaba.aliyun.module.security.service.otp.TotpCounter;
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.fastjson.TypeReference;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Route(path = "/security/service/otp")
public class OtpServiceImpl implements OtpService {
    /**
     * Current storage key, holding an ordered list; the legacy key holds a map whose values
     * loadAccountsFromCache migrates into this list.
     */
    public static final String USER_LIST_KEY = "OTP_USER_LIST_V2";
    public static final String LEGACY_USER_LIST_KEY = "OTP_USER_LIST";
    /**
     * Step length in seconds given to TotpCounter by init and by the one-argument setClock.
     */
    public static final int DEFAULT_INTERVAL = 30;
    /**
     * Codes have 6 digits without a challenge and 9 digits when a challenge is signed.
     */
    public static final int DEFAULT_CODE_LENGTH = 6;
    public static final int CHALLENGE_CODE_LENGTH = 9;
    /**
     * Static, so every instance shares it; it is null until the first loadAccounts, and
     * saveAccounts stores the saved list itself here, not a copy.
     */
    public static List<OtpAccount> accountCache;

    /**
     * Null until init or setClock runs; generateCodeForAccount dereferences both.
     */
    public TotpCounter totpCounter;
    public TotpClock totpClock;


    /**
     * Decodes the given base32 string to a byte array.
     *
     * @param value String to decode
     *
     * @return Decoded string
     * @throws Base32String.DecodingException if input is not valid base32.
     */
    public static byte[] decodeSecret(String value) throws Base32String.DecodingException {
        return Base32String.decode(value);
    }


    /**
     * Creates an HMAC signer for generating OTP codes.
     *
     * @param secret the secret key
     *
     * @return the signer or null on error
     */
    public static PasscodeGenerator.Signer createSigner(String secret) {
        // Decodes the base32 secret and initialises one HMAC-SHA1 Mac with those bytes; any
        // failure, such as invalid base32 or an empty key, is swallowed and yields null, which
        // generateCode reports as an invalid secret.
        try {
            byte[] keyBytes = decodeSecret(secret);
            final Mac mac = Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBytes, ""));
            // The signer closes over that single Mac; doFinal resets it after each call, so the
            // signer can be reused for successive counters.
            return new PasscodeGenerator.Signer() {
                @Override
                public byte[] sign(byte[] data) {
                    return mac.doFinal(data);
                }
            };
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Adds the given account to the front of the list and saves it.
     *
     * @param account information about the account
     */
    @Override
    public List<OtpAccount> addOtpAccount(OtpAccount account) {
        // Works on copies from loadAccounts(true) and puts the new account first; there is no
        // duplicate-name check, and getOtpAccount returns the first match, so a re-added name
        // resolves to the newest entry.
        List<OtpAccount> accounts = loadAccounts(true);
        accounts.add(0, account);
        saveAccounts(accounts);
        return accounts;
    }

    /**
     * Builds a new account from name, secret and time, so edits to the copy do not reach the
     * cached list until saveAccounts is called; null gives null.
     */
    public final OtpAccount copyAccount(OtpAccount account) {
        if (account == null) {
            return null;
        }
        return OtpAccount.create(account.accountName, account.secret, account.time);
    }

    /**
     * Returns the generated OTP code for the given account.
     *
     * @param secret the secret for the account
     * @param counter the counter, or moving factor
     * @param challenge the challenge, or {@code null} for none
     *
     */
    public final String generateCode(String secret, long counter, byte[] challenge)
            throws OtpSourceException {
        // lookupSecret returns null for an unknown account name, so an unknown name ends up here
        // as this exception.
        if (secret == null || secret.length() == 0) {
            throw new OtpSourceException("Null or empty secret");
        }
        try {
            PasscodeGenerator.Signer signer = createSigner(secret);
            // createSigner returns null when the secret cannot be decoded or the key cannot be
            // initialised.
            if (signer == null) {
                throw new OtpSourceException("Invalid secret");
            }
            // The challenge decides both the code length and which generateResponseCode overload
            // is used.
            PasscodeGenerator pcg =
                    new PasscodeGenerator(signer, (challenge == null) ? DEFAULT_CODE_LENGTH
                            : CHALLENGE_CODE_LENGTH);
            return (challenge == null) ? pcg.generateResponseCode(counter)
                    : pcg.generateResponseCode(counter, challenge);
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException("Crypto failure", e);
        }
    }

    /**
     * Generates an OTP code for the given account.
     *
     * @param accountName the name of the account
     * @param challenge the challenge to sign
     * @return the code (as a String)
     * @throws OtpSourceException if the account name is empty or the code cannot be generated
     */
    public final String  generateCodeForAccount(String accountName, byte[] challenge)
            throws OtpSourceException {
        // Empty names are rejected before the account lookup; an unknown non-empty name fails
        // later in generateCode.
        if (TextUtils.isEmpty(accountName)) {
            throw new OtpSourceException("No account name");
        }
        String secret = lookupSecret(accountName);
        // Clock milliseconds are converted to seconds and mapped by the counter to the moving
        // factor for that moment.
        long counter = totpCounter.getValueAtTime(
                Utilities.millisToSeconds(totpClock.currentTimeMillis()));
        return generateCode(secret, counter, challenge);
    }

    @Override
    public String getNextCode(String accountName) throws OtpSourceException{
        // No challenge, so a 6-digit code.
        return generateCodeForAccount(accountName, null);
    }

    /**
     * 获取otp帐号信息
     */
    @Override
    public List<OtpAccount> getOtpAccount() {
        // Returns per-account copies, so callers may change them without touching the cache.
        return loadAccounts(true);
    }

    @Override
    public TotpClock getTotpClock() {
        return totpClock;
    }


    @Override
    public TotpCounter getTotpCounter() {
        return totpCounter;
    }

    /**
     * Returns the secret key for the given account
     *
     * @param accountName the name of the account
     * @return the secret key for the given account, or null if not found
     */
    public final String lookupSecret(String accountName) {
        // Goes through getOtpAccount, so the first cached entry with this name supplies the
        // secret.
        OtpAccount account = getOtpAccount(accountName);
        return account != null ? account.secret : null;
    }

    @Override
    public void init(Context context) {
        // Uses the default 30-second step; the clock is built from the given context.
        totpCounter = new TotpCounter(DEFAULT_INTERVAL);
        totpClock = new TotpClock(context);
    }


    /**
     * 加载帐户列表
     *
     * @param getNew 为true时返回各帐户的副本，否则返回缓存的列表本身
     * @return 帐户列表
     */
    public final List<OtpAccount> loadAccounts( boolean getNew) {
        // Loaded lazily, and only once, because the cache is static; later reloads happen only
        // through saveAccounts replacing it.
        if (accountCache == null) {
            accountCache = loadAccountsFromCache();
        }

        // getNew true returns a new list of copied accounts; false returns the live cache, and
        // changes to it alter the cache without being persisted.
        if (getNew) {
            List<OtpAccount> newList = new ArrayList<>();
            for (OtpAccount acc : accountCache) {
                newList.add(copyAccount(acc));
            }
            return newList;
        } else {
            return accountCache;
        }
    }

    /**
     * Reads the list under the V2 key first; a stored but empty V2 list is treated like a missing
     * one, and the legacy map is consulted.
     */
    public final List<OtpAccount> loadAccountsFromCache() {
        try {
            List<OtpAccount> accountList = (List<OtpAccount>) CacheUtils.app.getObject(USER_LIST_KEY, new TypeReference<ArrayList<OtpAccount>>() {
            }.getType());
            if (accountList != null && !accountList.isEmpty()) {
                return accountList;
            }

            Map<String, OtpAccount> accounts = (Map<String, OtpAccount>) CacheUtils.app.getObject(LEGACY_USER_LIST_KEY, new TypeReference<Map<String, OtpAccount>>() {
            }.getType());
            if (accounts != null) {
                // Legacy map values are sorted newest first by time: with times 200 and 100 the
                // difference is 100 > 0, the comparator returns -1, and 200 comes first.
                accountList = new ArrayList(accounts.values());
                Collections.sort(accountList, new Comparator<OtpAccount>() {
                    @Override
                    public int compare(OtpAccount a1, OtpAccount a2) {
                        long diff = a1.time - a2.time;
                        if (diff > 0) {
                            return -1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Writing the migrated list under the V2 key means the next load takes the first
                // branch, as long as the list is not empty.
                CacheUtils.app.saveObject(USER_LIST_KEY, accountList, true);
                return accountList;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 删除对应的otp帐户
     */
    @Override
    public List<OtpAccount> removeOtpAccount(String accountName) {
        // An empty list returns early without saving; otherwise every entry with the name is
        // removed, duplicates included, and the result is saved even if nothing matched.
        List<OtpAccount> accounts = loadAccounts(true);
        if (accounts.isEmpty()) {
            return new ArrayList<>();
        }
        Iterator<OtpAccount> it = accounts.iterator();
        while (it.hasNext()) {
            OtpAccount oldAccount = it.next();
            if (oldAccount.accountName.equals(accountName)) {
                it.remove();
            }
        }
        saveAccounts(accounts);
        return accounts;
    }


    /**
     * 重命名otp帐户
     * @return 是否被修改过
     */
    @Override
    public boolean renameOtpAccount(String newAccountName, String oldAccount) {
        // Only the first entry with the old name is renamed; it is saved at once, and false means
        // nothing matched and nothing was saved.
        List<OtpAccount> accounts = loadAccounts(true);
        if (accounts.isEmpty()) {
            return false;
        }
        for (OtpAccount account : accounts) {
            if (account.accountName.equals(oldAccount)) {
                account.accountName = newAccountName;
                saveAccounts(accounts);
                return true;
            }
        }
        return false;
    }

    @Override
    public String respondToChallenge(String accountName, String challenge) throws OtpSourceException {
        // A non-null challenge is signed as UTF-8 bytes, giving a 9-digit code; an encoding
        // failure returns an empty string rather than throwing.
        try {
            return (challenge == null) ? generateCodeForAccount(accountName, null)
                    : generateCodeForAccount(accountName, challenge.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            return "";
        }
    }

    @Override
    public void setClock(TotpClock totpClock) {
        // Uses the default 30-second step.
        setClock(DEFAULT_INTERVAL, totpClock);
    }

    @Override
    public void setClock(int interval, TotpClock otpClock) {
        // Replaces counter and clock together, so later codes use the new step length and time
        // source.
        totpCounter = new TotpCounter(interval);
        totpClock = otpClock;
    }

    @Override
    public void showOtpListAsDialog(Activity activity, MfaSelectCallback selectCallback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View qrDecodeView = inflater.inflate(R.layout.popup_otp_list, null ,false);
        // Full width and 1000 pixels high; the constructor's focusable flag is overridden by the
        // setFocusable call below.
        final PopupWindow popup = new PopupWindow(qrDecodeView, ViewGroup.LayoutParams.MATCH_PARENT, 1000, true);

        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.setAnimationStyle(R.style.anim_popupwindow);
        View closeView = popup.getContentView().findViewById(R.id.close);
        View addView = popup.getContentView().findViewById(R.id.add);
        View mfaSearchView = popup.getContentView().findViewById(R.id.mfa_search);
        RecyclerView rvOtpList = (RecyclerView) popup.getContentView().findViewById(R.id.otpList);
        // Copies of the stored accounts, shown by the list adapter and given to refreshPinCode
        // further down.
        List<OtpAccount> otpAccounts = getOtpAccount();

        OtpListAdapter adapter = new OtpListAdapter(activity, rvOtpList, true);
        rvOtpList.setLayoutManager(new LinearLayoutManager(activity));
        rvOtpList.setAdapter(adapter);
        adapter.setAccounts(otpAccounts);

        // Dismissing first fires the dismiss listener below, which stops the adapter timer and
        // restores the window dim before the caller is told of the cancel.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                selectCallback.onCancel();
            }
        });

        // Opens the route for a result; the popup's list is not refreshed here.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Postcard card = ARouter.getInstance().build("/mfa/home");
                card.navigation(activity, 666);
            }
        });
        // Builds a second, full-screen popup for searching, on top of the list popup.
        mfaSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = activity.getLayoutInflater();
                View qrDecodeView = inflater.inflate(R.layout.dialog_mfa_search, null ,false);
                PopupWindow searchPopup = new PopupWindow(qrDecodeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                EditText searchInput = (EditText) qrDecodeView.findViewById(R.id.et_mfa);
                ImageView clear = (ImageView) qrDecodeView.findViewById(R.id.clear);
                // Emptying the input also fires afterTextChanged with empty text, which shows the
                // history again.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchInput.setText("");
                        clear.setVisibility(View.GONE);
                    }
                });

                qrDecodeView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchPopup.dismiss();
                    }
                });

                qrDecodeView.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchPopup.dismiss();
                    }
                });


                ListView lvMfa = qrDecodeView.findViewById(R.id.lv_content);
                CommonSearchHistoryView historyView = (CommonSearchHistoryView) qrDecodeView.findViewById(R.id.historyView);

                // A snapshot of the accounts, taken through the ARouter service lookup each time
                // the search panel opens; the filter below searches only this snapshot.
                List<OtpAccount> otpAccounts = ARouter.getInstance().navigation(OtpService.class).getOtpAccount();
                MfaSearchAdapter mfaSearchAdapter = new MfaSearchAdapter(activity, lvMfa, "1");

                lvMfa.setAdapter(mfaSearchAdapter);

                // Picking a result passes its code to the caller and closes both popups; closing
                // the outer one stops its timer.
                mfaSearchAdapter.setSelectListener(new MfaSelectCallback() {
                    @Override
                    public void onSelect(String code) {
                        selectCallback.onSelect(code);
                        searchPopup.dismiss();
                        popup.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                // Pressing the keyboard's search action stores the keyword in history; returning
                // false lets the default action handling continue.
                searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            String keyword = textView.getText().toString();
                            MfaSearchUtils.saveHistory(keyword);
                        }

                        return false;
                    }
                });
                // One result list per search panel, cleared and refilled by every
                // filterAndShowResults call.
                CopyOnWriteArrayList<OtpAccount> accountSearchs = new CopyOnWriteArrayList<OtpAccount>();
                // The panel opens showing search history rather than results.
                displaySearchHistoryView(lvMfa, historyView, null);
                historyView.setMaxItemLength(15);
                historyView.setActionListener(new CommonSearchHistoryView.ActionListener() {
                    @Override
                    public void clear() {
                        MfaSearchUtils.cleanSearchHistory();
                    }

                    @Override
                    public void select(CommonSearchHistoryView.HistoryObject history) {
                        searchInput.setText(history.name);
                        // Puts the history entry in the input and filters the snapshot by it.
                        OtpServiceImpl.searchAndShow(OtpServiceImpl.this, history.name, historyView, lvMfa, accountSearchs, otpAccounts, mfaSearchAdapter, clear);
                    }
                });

                searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Any non-empty text filters the accounts; clearing the text switches back
                        // to history and hides the clear button.
                        if (editable != null && editable.length() > 0) {
                            String searchText = editable.toString();
                            OtpServiceImpl.searchAndShow(OtpServiceImpl.this, searchText, historyView, lvMfa, accountSearchs, otpAccounts, mfaSearchAdapter, clear);
                        } else {
                            OtpServiceImpl.displaySearchHistory(OtpServiceImpl.this, lvMfa, historyView, null);
                            clear.setVisibility(View.GONE);
                        }
                    }
                });



                searchPopup.setOutsideTouchable(false);
                searchPopup.setAnimationStyle(R.style.anim_popupwindow);
                // Pan mode moves the window when the keyboard opens instead of resizing it.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                searchPopup.showAtLocation( activity.getWindow().getDecorView() , Gravity.BOTTOM, 0, 0);
            }
        });


        // Codes are computed once now, and the adapter's timer keeps them updated until the
        // popup's dismiss listener stops it.
        adapter.refreshPinCode(otpAccounts);
        adapter.startTimer();
        // Picking an account in the list passes its code to the caller when a callback exists,
        // then closes the popup.
        adapter.setAutoFillListener(new MfaSelectCallback() {
            @Override
            public void onSelect(String code) {
                if (selectCallback != null) {
                    selectCallback.onSelect(code);
                }
                popup.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });

        // Every way of closing the popup ends here, so the timer stops and the dim set below is
        // undone.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.stopTimer();
                activity.getWindow().setDimAmount(1.0f);
            }
        });
        popup.showAtLocation( activity.getWindow().getDecorView() , Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is shown; restored to 1.0 on dismiss.
        activity.getWindow().setDimAmount(0.5f);
    }


    public void showOtpListAsDialog(Activity activity, AdapterView.OnItemClickListener itemClickListener) {
    }

    /**
     * Hides the results, shows the history view, and loads the saved history.
     */
    public final void displaySearchHistoryView(ListView lvProject, CommonSearchHistoryView historyView, List<CommonSearchHistoryView.HistoryObject> historyObjectList) {
        lvProject.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);

        List<CommonSearchHistoryView.HistoryObject> history = MfaSearchUtils.loadSearchHistory();
        historyView.clearHistory();
        // Delayed by 100 ms so the history view has been laid out and getWidth returns its real
        // width for setHistory.
        historyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyView.setHistory(history, historyView.getWidth());
            }
        }, 100);
    }

    @Override
    public boolean updateOtpAccount(List<OtpAccount> AccountList) {
        // Replaces the whole stored list, and that list object becomes the cache.
        return saveAccounts(AccountList);
    }

    /**
     * 保存帐户信息
     */
    public final boolean saveAccounts(List<OtpAccount> accounts) {
        // The cache is replaced only after the save succeeds; on an exception the method returns
        // false and the old cache stays. A null list is saved as null but cached as an empty list.
        try {
            CacheUtils.app.saveObject(USER_LIST_KEY, accounts, true);
            if (accounts == null) {
                accountCache = new ArrayList<OtpAccount>();
            } else {
                accountCache = accounts;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据帐号名获取对应的帐户信息
     * @param accountName 帐号名
     */
    @Override
    public OtpAccount getOtpAccount(String accountName) {
        // Scans the live cache without copying the list and returns a copy of the first account
        // with this name, or null.
        List<OtpAccount> accounts = loadAccounts(false);
        if (accounts.isEmpty()) {
            return null;
        }
        for (OtpAccount account : accounts) {
            if (account.accountName.equals(accountName)) {
                return copyAccount(account);
            }
        }

        return null;
    }

    @Override
    public List<OtpAccount> addOtpAccount(List<OtpAccount> accounts) {
        // The given accounts go first, in their given order; a null or empty argument still saves
        // the unchanged list.
        List<OtpAccount> accountList = loadAccounts(true);
        if (accounts != null && !accounts.isEmpty()) {
            accountList.addAll(0, accounts);
        }

        saveAccounts(accountList);
        return accountList;
    }

    /**
     * Static forwarders that let the anonymous listeners above reach the instance methods through
     * an explicit instance.
     */
    public static void displaySearchHistory(OtpServiceImpl instance, ListView lvProject, CommonSearchHistoryView historyView, List<CommonSearchHistoryView.HistoryObject> historyObjectList) {
        instance.displaySearchHistoryView(lvProject, historyView, historyObjectList);
    }

    public static void searchAndShow(OtpServiceImpl instance, String searchText, CommonSearchHistoryView historyView, ListView lvMfa,
                                      List<OtpAccount> accountSearchs, List<OtpAccount> otpAccounts, MfaSearchAdapter mfaSearchAdapter, ImageView clear) {
        instance.filterAndShowResults(searchText, historyView, lvMfa, accountSearchs, otpAccounts, mfaSearchAdapter, clear);
    }

    public final void filterAndShowResults(String searchText, CommonSearchHistoryView historyView, ListView lvMfa,
                                      List<OtpAccount> accountSearchs, List<OtpAccount> otpAccounts, MfaSearchAdapter mfaSearchAdapter, ImageView clear) {
        // Switches from history to results, then keeps each account whose name contains the text
        // (case-sensitive) or whose formatted time contains it.
        historyView.setVisibility(View.GONE);
        lvMfa.setVisibility(View.VISIBLE);
        accountSearchs.clear();
        if (otpAccounts != null) {
            for (OtpAccount account : otpAccounts) {
                if (account.accountName.contains(searchText) || matchesDate(account.time, searchText)) {
                    accountSearchs.add(account);
                }
            }
        }

        // With no match, a toast is shown and the adapter gets new empty lists, so earlier results
        // disappear.
        if (accountSearchs.size() == 0) {
            AliyunUI.showNewToast("未搜索到相关内容", 3);
            mfaSearchAdapter.refreshPinCode(new CopyOnWriteArrayList<OtpAccount>());
            mfaSearchAdapter.setList(new CopyOnWriteArrayList<OtpAccount>());
        } else {
            mfaSearchAdapter.refreshPinCode(accountSearchs);
            mfaSearchAdapter.setList(accountSearchs);
        }
        // Shown after every search, so the user can empty the input.
        clear.setVisibility(View.VISIBLE);
    }

    private boolean matchesDate(long time, String dateString) {
        // Accounts with no positive time never match by date.
        if (time > 0) {
            return DateUtil.formatAsY4m2d2(time).contains(dateString);
        }
        return false;
    }
}
