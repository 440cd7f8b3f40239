/*
 * Runs the MFA search screen: it loads the OTP accounts once, shows saved query history while the
 * box is empty, and filters the accounts on every text change into a list shown by
 * MfaSearchAdapter. History comes from MfaSearchUtils and is written when the keyboard search
 * action fires, and tapping a history item replays that query. Tapping a result copies its current
 * code to the clipboard. The result list and the history view swap visibility, so only one of them
 * is shown at a time.
 */
package com.alibaba.aliyun.module.security.otp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Route(path = "/mfa/search")
public class MfaSearchActivity extends AppCompatActivity {
    public EditText searchInput;
    public ImageView clearButton;
    public ListView resultList;
    public MfaSearchAdapter adapter;
    public OtpService otpService;
    public List<OtpAccount> accounts;
    /**
     * Reused across searches and handed straight to the adapter, so clearing it at the next filter
     * also changes the adapter's list before it is refilled.
     */
    public List<OtpAccount> matchedAccounts;
    public CommonSearchHistoryView historyView;
    public List<CommonSearchHistoryView.HistoryObject> historyItems;
    /**
     * Accounts with no creation time (0 or less) never match by date; otherwise the query is a
     * substring test on the formatted date.
     */
    public final boolean matchesDate(long time, String query) {
        return time > 0 && DateUtil.formatAsY4m2d2(time).contains(query);
    }

    public final void filterAccounts(final String query) {
        historyView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        matchedAccounts.clear();
        if(accounts != null){
            for (OtpAccount account : accounts) {
                // Both tests use String.contains, which is case-sensitive and matches any part of
                // the name.
                if (account.accountName.contains(query) || matchesDate(account.time, query)) {
                    matchedAccounts.add(account);
                }
            }
        }
        // With no match a toast is shown, and the adapter gets new empty lists instead of
        // matchedAccounts.
        if(matchedAccounts.size() == 0){
            AliyunUI.showNewToast("未搜索到相关内容", 3);
            adapter.refreshPinCode(new CopyOnWriteArrayList<OtpAccount>());
            adapter.setList(new CopyOnWriteArrayList<OtpAccount>());
        }else{
            // The codes are computed first, so the code map has an entry for every matched name
            // before the list changes.
            adapter.refreshPinCode(matchedAccounts);
            adapter.setList(matchedAccounts);
        }

        clearButton.setVisibility(View.VISIBLE);
    }

    public final void showSearchHistory(){
        resultList.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
        // The loaded copy is kept in a field so the delayed runnable below sees it.
        historyItems = MfaSearchUtils.loadSearchHistory();

        historyView.clearHistory();
        // The view's width is read only when the runnable runs 100 ms later, not at this point.
        historyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyView.setHistory(historyItems, historyView.getWidth());;
            }
        }, 100);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfa_search);
        searchInput = (EditText) findViewById(R.id.et_mfa);
        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultList = (ListView) findViewById(R.id.lv_content);
        historyView = (CommonSearchHistoryView) findViewById(R.id.historyView);


        otpService = ARouter.getInstance().navigation(OtpService.class);
        // The accounts are read once here; filterAccounts treats a null result as no accounts.
        accounts = otpService.getOtpAccount();
        adapter = new MfaSearchAdapter(this, resultList);
        resultList.setAdapter(adapter);
        adapter.setSelectListener(new MfaSelectCallback() {
            @Override
            public void onSelect(String pinCode) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("PinCode", pinCode);
                // When no clipboard service is returned, nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    AliyunUI.showNewToast(getString(R.string.security_optaccount_copy_to_clipboard), 3);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // This list must exist before the text watcher below can call filterAccounts.
        matchedAccounts = new CopyOnWriteArrayList<>();
        showSearchHistory();

        historyView.setMaxItemLength(15);
        historyView.setActionListener(new CommonSearchHistoryView.ActionListener(){
            @Override
            public void clear() {
                MfaSearchUtils.cleanSearchHistory();
            }

            @Override
            public void select(CommonSearchHistoryView.HistoryObject object) {
                // setText also fires the text watcher, which filters with the same text.
                searchInput.setText(object.name);
                filterAccounts(object.name);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any text, including an empty one, is recorded; returning false lets the editor
                // continue its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MfaSearchUtils.saveHistory(v.getText().toString());
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box switches back to the history view instead of filtering; for
                // example, clearing through the clear button lands here.
                if (s != null && s.length() > 0) {
                    String query = s.toString();
                    filterAccounts(query);
                } else {
                    showSearchHistory();
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        resultList.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds the result list's corners with an 8 dp radius; setClipToOutline below
                // makes its content clip to that shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiKitUtils.dp2px(MfaSearchActivity.this, 8.0F));
            }
        });
        resultList.setClipToOutline(true);
    }

}
