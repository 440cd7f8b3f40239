/*
 * Lets the user enter domain prefixes and pick suffixes from a grid, then pairs them into full
 * domain names for a server precheck. The suffix list loads once in onCreate with a select-all
 * entry at index 0 of suffixStates, and grid clicks keep that entry in step with the rest before
 * rebuilding selectedSuffixes and the next button. The next button is enabled only while the input
 * has text and some entry is selected. Its click builds the names, prechecks them, and either
 * opens the batch search result screen or lists the rejected names in a dialog.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSelectSuffixAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ListDomainNameSuffix;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PrecheckDomainNames;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.PrecheckDomainNamesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecorationGap;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Route(path = "/app/domain/batchRegister", name = "批量域名注册")
public class DomainBatchRegisterActivity extends AliyunBaseActivity
        implements DomainSelectSuffixAdapter.OnItemClickListener, View.OnClickListener {
    public EditText domainPrefixInput;
    public TextView nextStepButton;
    public DomainSelectSuffixAdapter suffixAdapter;
    /**
     * After loading, index 0 holds the select-all entry and the rest hold one suffix each;
     * onItemClick and syncSelectAllState depend on that order.
     */
    public List<DomainSelectSuffixAdapter.State> suffixStates = new ArrayList<>();
    /**
     * Rebuilt from the selected states by refreshNextButton; it can contain the select-all label,
     * which submitDomainPrefixes skips.
     */
    public List<String> selectedSuffixes = new ArrayList<>();
    public CommonTipsDialog tipsDialog;

    /**
     * Navigates by route with the group "app" and passes no request code.
     */
    public static void launchForResult(Activity activity) {
        ARouter.getInstance().build("/app/domain/batchRegister", "app")
                .navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_batch_register);
        initView();
        initData();
    }

    private void initView() {
        KAliyunHeader2 header = findViewById(R.id.header);
        domainPrefixInput = findViewById(R.id.domain_prefixs);
        nextStepButton = findViewById(R.id.next_step);

        header.showLeft();
        header.setLeftButtonClickListener(v -> onBackClick(v));
        header.setTitle(getString(R.string.domain_batch_register));
        RecyclerView suffixList = findViewById(R.id.domain_suffixs);
        suffixList.setLayoutManager(new GridLayoutManager(this, 3));
        suffixAdapter = new DomainSelectSuffixAdapter(suffixStates);
        ((SimpleItemAnimator) suffixList.getItemAnimator()).setSupportsChangeAnimations(false);
        suffixList.addItemDecoration(new DividerGridItemDecorationGap(this, UiKitUtils.dp2px(this, 6.0F)));
        suffixList.setAdapter(suffixAdapter);
        suffixAdapter.setOnItemClick(this);
        nextStepButton.setOnClickListener(this);
        domainPrefixInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-evaluates whether the next button may be enabled.
                refreshNextButton();
            }
        });
    }

    private void initData() {
        ListDomainNameSuffix suffixRequest = new ListDomainNameSuffix(false);
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(suffixRequest.appName(),
                        suffixRequest.action(), suffixRequest.buildJsonParams()),
                new GenericsCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> suffixes) {
                // Clearing first replaces any earlier list, and the select-all entry is added
                // before the suffixes so it lands at position 0.
                suffixStates.clear();
                suffixStates.add(new DomainSelectSuffixAdapter.State(getString(R.string.select_all)));
                for (String suffix : suffixes) {
                    suffixStates.add(new DomainSelectSuffixAdapter.State(suffix));
                }
                suffixAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(HandlerException handlerException) {
                Toast.makeText(DomainBatchRegisterActivity.this, "获取域名后缀失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(DomainBatchRegisterActivity.this, "获取域名后缀失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends every built name in one request; on success each result whose isValid is false adds
     * its name to a set, and only an empty set opens the search result screen with the original
     * list.
     */
    public final void precheckDomains(ArrayList<String> domains) {
        PrecheckDomainNames precheckRequest = new PrecheckDomainNames(domains);
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(precheckRequest.appName(),
                        precheckRequest.action(), precheckRequest.buildJsonParams()),
                new GenericsCallback<List<PrecheckDomainNamesResult>>() {
            @Override
            public void onSuccess(List<PrecheckDomainNamesResult> precheckResults) {
                // A null response ends the callback with no navigation and no message.
                if (precheckResults == null) return;
                // A set drops repeated names, so a domain rejected twice is listed once.
                Set<String> invalidDomains = new HashSet<>();
                for (PrecheckDomainNamesResult result : precheckResults) {
                    if (!result.isValid()) {
                        invalidDomains.add(result.name);
                    }
                }

                if (invalidDomains.isEmpty()) {
                    DomainBatchSearchResultActivity.launch(DomainBatchRegisterActivity.this, domains);
                } else {
                    showInvalidDomains(invalidDomains);
                }
            }

            @Override
            public void onException(HandlerException handlerException) {
                Toast.makeText(DomainBatchRegisterActivity.this, "域名检查失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(DomainBatchRegisterActivity.this, "域名检查失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Splits the input on ASCII or full-width commas and pairs each trimmed prefix with each
     * selected suffix. Example: input "Foo, bar" with selectedSuffixes [select-all label, com,
     * net] gives foo.com, foo.net, bar.com, bar.net. Blank prefixes, as in "a,,b", and the
     * select-all label are skipped.
     */
    public final void submitDomainPrefixes() {
        String[] prefixes = domainPrefixInput.getText().toString().trim().split("[,，]");
        ArrayList<String> domains = new ArrayList<>();
        for (String prefix : prefixes) {
            prefix = prefix.trim();
            for (int i = 0; i < selectedSuffixes.size(); i++) {
                String domain = selectedSuffixes.get(i).trim();
                // The label is matched with contains, so any suffix whose text includes the
                // select-all label is skipped as well.
                if (domain.contains(getString(R.string.select_all)) || TextUtils.isEmpty(prefix)) {
                    continue;
                }
                domain = String.format("%s.%s", prefix, domain).toLowerCase(Locale.ROOT);
                domains.add(domain);
            }
        }

        precheckDomains(domains);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Copies the select-all entry's selection, as it stands when called, to every entry; a click
     * on any other position instead recomputes the select-all entry from the others. Both paths
     * end by rebuilding selectedSuffixes and the button state.
     */
    @Override
    public void onItemClick(int position) {
        DomainSelectSuffixAdapter.State state = suffixStates.get(position);
        if (position == 0 && getString(R.string.select_all).equals(state.getSuffix())) {
            boolean selectAll = suffixStates.get(0).isSelected();
            setAllSuffixesSelected(selectAll);
        } else {
            syncSelectAllState();
        }
        refreshNextButton();
    }

    /**
     * Includes the select-all entry itself and redraws the whole grid.
     */
    public final void setAllSuffixesSelected(boolean selected) {
        for (DomainSelectSuffixAdapter.State state : suffixStates) {
            state.setSelected(selected);
        }
        suffixAdapter.notifyDataSetChanged();
    }

    /**
     * Scans only suffix entries: the select-all entry becomes selected exactly when none of them
     * is unselected, e.g. com and net both on selects it and turning net off clears it.
     */
    public final void syncSelectAllState() {
        boolean allSelected = true;
        for (DomainSelectSuffixAdapter.State state : suffixStates) {
            if (!state.isSelected() && !getString(R.string.select_all).equals(state.getSuffix())) {
                allSelected = false;
                break;
            }
        }

        DomainSelectSuffixAdapter.State first = suffixStates.get(0);
        if (getString(R.string.select_all).equals(first.getSuffix())) {
            first.setSelected(allSelected);
            suffixAdapter.notifyItemChanged(0);
        }
    }

    /**
     * A blank input returns before selectedSuffixes is rebuilt, so the list keeps its earlier
     * contents while the button stays disabled. Otherwise any selected entry, the select-all entry
     * included, enables the button.
     */
    public final void refreshNextButton() {
        if (TextUtils.isEmpty(domainPrefixInput.getText().toString().trim())) {
            nextStepButton.setEnabled(false);
            return;
        }
        selectedSuffixes.clear();
        for (DomainSelectSuffixAdapter.State state : suffixStates) {
            if (state.isSelected()) {
                selectedSuffixes.add(state.getSuffix());
            }
        }
        if (selectedSuffixes.size() == 0) {
            nextStepButton.setEnabled(false);
            return;
        }
        nextStepButton.setEnabled(true);
    }

    /**
     * Joins the rejected names with commas in the set's iteration order, e.g. {a.com, b.net} gives
     * "a.com,b.net".
     */
    public final void showInvalidDomains(Set<String> invalidDomains) {
        String invalidStr;
        // String.join needs API 26; older devices build the same text by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            invalidStr = String.join(",", invalidDomains);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String invalidDomain : invalidDomains) {
                sb.append(invalidDomain)
                        .append(",");
            }
            // Drops the trailing comma; the caller passes a non-empty set, so sb holds at least
            // one name.
            invalidStr = sb.substring(0, sb.length() - 1);
        }

        if (null == tipsDialog) {
            tipsDialog = new CommonTipsDialog(this);
        }
        tipsDialog.setTitle("不合规域名");
        tipsDialog.setContent(invalidStr);
        tipsDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == nextStepButton) {
            submitDomainPrefixes();
        }
    }
}
