/*
 * Shows the domains handed over by the register screen as CheckDomainResult entries and lets the
 * user pick available ones, those with avail equal to 1, for one activation order. Adapter
 * callbacks and the select-all box keep the entries' selected flags, the box and the confirm
 * button in step, with suppressSelectAllEvents telling user taps apart from programmatic updates
 * of the box. Confirming builds orderParams and opens owner selection with a per-suffix summary; a
 * successful reply carrying a template id hands the same orderParams to the order confirmation
 * screen.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity;
import com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBatchSearchResultAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.consts.DomainActionEnum;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Route(path = "/domain/search/batch")
public class DomainBatchSearchResultActivity extends AliyunBaseActivity implements DomainBatchSearchResultAdapter.OnItemClickListener {
    /**
     * Intent key written by launch and read by initData.
     */
    public static final String EXTRA_DOMAINS = "domains";
    /**
     * Request code that onActivityResult matches against the owner selection reply.
     */
    public static final int BACK_FROM_DOMAIN_OWNER_SELECT = 9999;

    public DomainBatchSearchResultAdapter adapter;
    public List<CheckDomainResult> results = new ArrayList<>();
    /**
     * Filled by the confirm click and read again in onActivityResult, so that click has to come
     * first.
     */
    public ArrayList<OrderParamsVO> orderParams;
    public RecyclerView domainsView;
    public CheckBox selectAllCheckBox;
    // true while changes of the select-all box should be applied to the items
    public boolean suppressSelectAllEvents = true;
    public TextView confirmButton;

    public static void launch(Activity from, ArrayList<String> domains) {
        ARouter.getInstance().build("/domain/search/batch")
                .withStringArrayList(EXTRA_DOMAINS, domains)
                .navigation(from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_batch_search_result);
        initView();
        initData();
    }

    private void initView() {
        KAliyunHeader2 header = findViewById(R.id.header);
        header.setTitle(getString(R.string.domain_batch_register));
        header.showLeft();
        header.setLeftButtonClickListener(v -> onBackClick(v));
        domainsView = findViewById(R.id.domains);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_divider_line);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        domainsView.addItemDecoration(divider);
        domainsView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DomainBatchSearchResultAdapter(this, results, this);
        domainsView.setAdapter(adapter);
        selectAllCheckBox = findViewById(R.id.select_all);
        selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllChanged(buttonView, isChecked));
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the button first; nothing selected or more than 20 selected makes the
                // click a no-op.
                if (!updateConfirmButton()) return;

                orderParams = new ArrayList<>();
                for (CheckDomainResult result : results) {
                    if (result.selected && result.avail == 1) {
                        // Double-brace initializer: an anonymous OrderParamsVO subclass whose
                        // block copies fields from the captured result, with a fixed period of
                        // "12" and a null platinumTerms turned into false.
                        OrderParamsVO params = new OrderParamsVO() {{
                            action = DomainActionEnum.ACTIVATE.getValue();
                            domainName = result.domainName;
                            productId = result.productId;
                            period = "12";
                            price = result.price;
                            tradeMark = result.tradeMark;
                            platinumTerms = result.platinumTerms == null ? false : result.platinumTerms;
                        }};
                        orderParams.add(params);
                    }
                }
                String summary = buildSuffixSummary(orderParams);
                DomainOwnerSelectActivity.launchForResult(DomainBatchSearchResultActivity.this, summary,
                        BACK_FROM_DOMAIN_OWNER_SELECT);
            }
        });
    }

    private void initData() {
        ArrayList<String> domains = getIntent().getStringArrayListExtra(EXTRA_DOMAINS);
        // With no domains there is nothing to show, so the screen closes at once.
        if (domains == null || domains.size() == 0) {
            finish();
            return;
        }

        for (String domain : domains) {
            // Only domainName is set here; every other field keeps CheckDomainResult's initial
            // value.
            results.add(new CheckDomainResult() {{
                domainName = domain;
            }});
        }
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Returns at once while setSelectAllChecked has cleared the flag, so programmatic changes
     * leave items alone. A user tap copies the new state to every available entry and leaves
     * unavailable ones untouched.
     */
    public final void onSelectAllChanged(CompoundButton btn, boolean checked) {
        if (!suppressSelectAllEvents) {
            return;
        }

        for (CheckDomainResult result : results) {
            if (result.avail == 1) {
                result.selected = checked;
            }
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * Counts selected available entries; the button is enabled for 1 to 20 of them. Example: 21
     * selected shows the limit toast, disables the button and returns false, and the toast repeats
     * on every call while the count stays above 20.
     */
    public final boolean updateConfirmButton() {
        int selectedNum = 0;
        boolean enabled = false;
        for (CheckDomainResult result : results) {
            if (result.selected && result.avail == 1) {
                enabled = true;
                selectedNum += 1;
            }
        }
        if (selectedNum > 20) {
            AliyunUI.showToast("最多不能超过20个");
            enabled = false;
        }
        confirmButton.setEnabled(enabled);
        return enabled;
    }

    /**
     * Disables the box when no entry is available and sets its state through setSelectAllChecked,
     * so the listener rewrites no entry.
     */
    @Override
    public void onItemUpdate() {
        boolean hasAvail = false;
        int totalSelected = 0;
        int totalAvail = 0;
        for (CheckDomainResult result : results) {
            int avail = result.avail;
            if (avail == 1) {
                hasAvail = true;
                totalAvail += 1;
            }
            if (result.selected && avail == 1) {
                totalSelected += 1;
            }
        }
        selectAllCheckBox.setEnabled(hasAvail);
        // The box is checked only when at least one entry is available and every available entry
        // is selected. Unavailable entries are ignored.
        setSelectAllChecked(hasAvail && totalSelected == totalAvail);
    }

    @Override
    public void onItemCheckChanged() {
        // Runs the limit check first, so an item that pushes the count past 20 shows the toast at
        // once.
        updateConfirmButton();
        updateSelectAllCheckBox();
    }

    private void updateSelectAllCheckBox() {
        for (CheckDomainResult result : results) {
            if (result.avail == 1 && !result.selected) {
                setSelectAllChecked(false);
                return;
            }
        }

        // Unlike the false branch this calls setChecked directly with the flag set, so a change
        // from unchecked to checked runs the listener, which reapplies selection to available
        // entries that are all already selected. CompoundButton notifies only on a real change, so
        // an already checked box triggers nothing.
        selectAllCheckBox.setChecked(true);
    }

    public final void setSelectAllChecked(boolean checked) {
        // setChecked calls its listener synchronously, so clearing the flag around it makes
        // onSelectAllChanged return without touching the items.
        suppressSelectAllEvents = false;
        selectAllCheckBox.setChecked(checked);
        suppressSelectAllEvents = true;
    }

    /**
     * Maps each suffix, taken from the first dot, to the productId of the first order with that
     * suffix and joins pairs as suffix:productId. Example: a.com (p1), b.com (p2), c.com.cn (p3)
     * gives ".com:p1,.com.cn:p3" in HashMap order. Names without a dot are skipped; null input
     * gives an empty string.
     */
    public final String buildSuffixSummary(ArrayList<OrderParamsVO> orderParams) {
        StringBuilder summaryString = new StringBuilder();
        if (orderParams != null) {
            Map<String, OrderParamsVO> summary = new HashMap<>();
            for (OrderParamsVO params : orderParams) {
                int pos = -1;
                String suffix = null;
                if (!TextUtils.isEmpty(params.domainName) && (pos = params.domainName.indexOf(".")) != -1) {
                    suffix = params.domainName.substring(pos);
                }

                if (!TextUtils.isEmpty(suffix)) {
                    if (!summary.containsKey(suffix)) {
                        summary.put(suffix, params);
                    }
                }
            }

            Set<Map.Entry<String, OrderParamsVO>> set = summary.entrySet();
            for (Map.Entry entry : set) {
                summaryString.append((String) entry.getKey())
                        .append(":")
                        .append(((OrderParamsVO) entry.getValue()).productId)
                        .append(",");
            }
        }
        // Removes the trailing comma left by the last pair.
        if (summaryString.length() > 0) {
            summaryString.deleteCharAt(summaryString.length() - 1);
        }
        return summaryString.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues only on RESULT_OK with a non-empty templateId in the reply; otherwise the
        // screen just stays.
        if (requestCode == BACK_FROM_DOMAIN_OWNER_SELECT && resultCode == Activity.RESULT_OK) {
            String templateId;
            if (data != null && !TextUtils.isEmpty(
                    templateId = data.getStringExtra("templateId")
            )) {
                DomainListConfirmOrderActivity.launch(DomainBatchSearchResultActivity.this,
                        orderParams,
                        DomainActionEnum.ACTIVATE.getValue(),
                        templateId);
            }
        }
    }
}
