/*
 * Shows one DNS record and lets the user add, edit, enable, pause or delete it, with the mode set
 * by the action field. onCreate binds the views, picks the mode and builds the type and MX
 * pickers, then calls initViews. initViews makes the screen read-only, or editable; in editable
 * mode it loads the domain's allowed TTLs and resolve lines from the server to build the TTL and
 * line pickers. Pickers and text watchers write into the shared record object, and fillFields
 * copies that object back into the views. Saving, deleting and status changes each send one
 * request; on success they post a DNS_RECORD_SYNC bus message, set the activity result, or both.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.AddDomainRecord;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DeleteDomainRecord;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.SetDomainRecordStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.UpdateDomainRecord;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DeleteDomainRecordResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DnsRecordStatusResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RecordLine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.SetDomainRecordStatusResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.SecondaryButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.pickerview.listener.KOnDismissListener;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.CommonNoticeActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the click listener for the selector icons and rows, and as a text watcher that turns
 * on the save button once canSave passes.
 */
public class DnsRecordDetailActivity extends AliyunBaseActivity implements View.OnClickListener, TextWatcher {

    public static final String TAG = "DnsRecordDetailActivity";

    /**
     * Must match the extra key read by the generated injector and written by launchForResult;
     * otherwise record arrives as null.
     */
    public static final String RECORD_EXTRA_KEY = "record_";

    public static final String DOMAIN_EXTRA_KEY = "domainName_";

    public static final String RR_KEY = "rrK";
    public static final String VERSION_CODE_KEY = "versionCodeK";
    public static final String PRIORITY_KEY = "priorityK";

    /**
     * Record-type values sent to and received from the server; the type picker and the type field
     * show localized labels in their place.
     */
    public static final String REDIRECT_URL_TYPE = "REDIRECT_URL";
    public static final String FORWARD_URL_TYPE = "FORWARD_URL";

    /**
     * Same values as ACTION_NEW, ACTION_MODIFY and ACTION_DETAIL below: onCreate's switch mixes
     * the two sets, so ACTION_MODIFY and ACTION_EDIT both mean 1.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_EXAMINE = 2;
    // 新增
    public static final int ACTION_NEW = 0;
    // 修改
    public static final int ACTION_MODIFY = 1;
    // 详情
    public static final int ACTION_DETAIL = 2;
    // 删除
    public static final int ACTION_REMOVE = 3;

    /**
     * The single model shared by every view and callback: pickers and watchers write to it,
     * fillFields reads it, and requests are built from it. In add mode onCreate replaces it with
     * createDefaultRecord(), so code that runs after onCreate can treat it as non-null.
     */
    @Autowired(name = "record_")
    public DnsRecordType record;

    /**
     * Read only in add mode, where it is copied into the new default record so the
     * DescribeDomainInfo and AddDomainRecord requests know the domain.
     */
    @Autowired(name = "domainName_")
    public String domainName;

    /**
     * Defaults to read-only detail when no extra is given. It also changes at runtime: the Modify
     * menu item sets ACTION_EDIT, and a successful update sets it back to ACTION_EXAMINE before
     * initViews runs again.
     */
    @Autowired(name = "action")
    public int action = ACTION_EXAMINE;
    public KAliyunHeader2 header;
    public TextView typeValue;
    public LabelEditText rrEdit;
    public LabelEditText recordEdit;
    public TextView lineValue;
    public TextView ttlValue;
    public TextView mxValue;
    public ImageView typeSelector;
    public ImageView lineSelector;
    public ImageView ttlSelector;
    public ImageView mxSelector;
    public ImageView typeTipIcon;
    public ImageView hostTipIcon;
    public ImageView parseTipIcon;
    public RelativeLayout typeLayout;
    public RelativeLayout lineLayout;
    public RelativeLayout mxLayout;
    public RelativeLayout ttlLayout;
    public Button saveButton;
    public CommonDialog deleteDialog;
    public CommonDialog backDialog;
    /**
     * When true, back and the header's left button ask for confirmation before leaving. Set by the
     * modify mode and the Modify menu item; cleared only after a successful update.
     */
    public boolean isModifying;
    public InputMethodManager inputMethodManager;
    public ImageView moreButton;
    public RelativeLayout statusLayout;
    public TextView statusValue;
    public SecondaryButton statusButton;
    /**
     * typePicker and mxPicker are built in onCreate, while ttlPicker and linePicker are created
     * only inside the DescribeDomainInfo success callback.
     */
    public OptionsPickerView typePicker;
    public OptionsPickerView linePicker;
    public OptionsPickerView ttlPicker;
    public OptionsPickerView mxPicker;
    /**
     * Built once by showMoreMenu and rebuilt by updateStatusView after a status change, so the
     * Start/Pause item matches record.status.
     */
    public UIActionSheet actionSheet;
    public UIActionSheet.ExtendMenuItemClickListener extendMenuItemListener;
    /**
     * Parsed from a comma-separated config string; entry 0 is the priority that fillFields shows
     * and stores when an MX record's priority is 0.
     */
    public final ArrayList<String> mxPriorities = new ArrayList<String>(
            Arrays.asList(Consts.getValeByPrefix("dns", "mx_priority").split(",")));

    /**
     * Order matters here: views are bound first, the record is created for add mode before
     * initViews reads it, and the text watchers are attached only after refreshFields has filled
     * the fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_resolving_detail);
        bindViews();
        moreButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The label comes from the cached line map when it holds the code, and otherwise from the
        // config lookup for the code, so an existing record shows its line even before any line
        // data is loaded.
        if (record != null && !TextUtils.isEmpty(record.line)) {
            // 获取本地的线路
            RecordLine dnsRecordLine = DnsConsts.getDnsRecordLine(record.line);

            if (dnsRecordLine != null) {
                lineValue.setText(dnsRecordLine.lineDisplayName);
            } else {
                lineValue.setText(Consts.getValeByPrefix("dns", record.line));
            }

        }
        statusButton.setOnClickListener(this);
        // Detail needs no setup, and modify only arms the back confirmation. Add, and any unknown
        // action value, start from a fresh default record with the save button shown.
        switch (action) {
            case ACTION_EXAMINE:
                //查看记录详情
                break;
            case ACTION_MODIFY:
                isModifying = true;
                break;
            case ACTION_ADD:
            default:
                record = createDefaultRecord();
                record.domainName = domainName;
                saveButton.setVisibility(View.VISIBLE);
                break;
        }
        // initViews, updateStatusView and refreshFields all dereference record, so they must come
        // after the add branch above has set it.
        initViews();
        updateStatusView();
        refreshFields();

        // This watcher can only enable the save button, never disable it, so clearing a field
        // after save is enabled leaves it enabled; validateInput catches empty fields on click.
        typeValue.addTextChangedListener(this);
        rrEdit.addTextChangedListener(this);

        // Keeps record.rr equal to the typed text, so a later fillFields call (after any picker
        // choice) writes back the current text and not an older value.
        rrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                record.rr = s.toString();
            }
        });

        recordEdit.addTextChangedListener(this);
        // Same for the record value; the type and MX pickers also copy the text into record.value
        // right before fillFields.
        recordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                record.value = s.toString();
            }
        });

        ttlValue.addTextChangedListener(this);

        typePicker = new OptionsPickerView<>(this);
        typePicker.setTitle(getString(R.string.dns_record_type_no_content));
        // Arrays.asList gives a fixed-size list that still allows set, so each API type is
        // replaced in place by its label. The selection listener reads this same list.
        final List<String> recordTypes = Arrays.asList(Consts.getValeByPrefix("dns", "record_type").split(","));
        for (int i = 0; i < recordTypes.size(); i++) {
            String recordType = recordTypes.get(i);
            if (REDIRECT_URL_TYPE.equals(recordType)) {
                recordType = getString(R.string.dns_explicit_url_forword);
            } else if (FORWARD_URL_TYPE.equals(recordType)) {
                recordType = getString(R.string.dns_implicit_url_forword);
            }
            recordTypes.set(i, recordType);
        }
        typePicker.setPicker(new ArrayList<String>(recordTypes));
        typePicker.setCyclic(false);
        typePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Maps the picked label back to the API value by comparing it against the same
                // localized strings used to build the list; any other label is already the API
                // type.
                String selectedType = recordTypes.get(options1);
                if (getString(R.string.dns_explicit_url_forword).equals(selectedType)) {
                    record.type = REDIRECT_URL_TYPE;
                } else if (getString(R.string.dns_implicit_url_forword).equals(selectedType)) {
                    record.type = FORWARD_URL_TYPE;
                } else {
                    record.type = selectedType;
                }
                record.value = recordEdit.getText().toString();
                fillFields();
            }
        });

        // Dismissing the type picker enables save even if canSave would fail; validateInput still
        // blocks empty host or value.
        typePicker.setOnDismissListener(new KOnDismissListener() {
            @Override
            public void onDismiss(KBasePickerView o) {
                saveButton.setEnabled(true);
            }
        });

        mxPicker = new OptionsPickerView<>(this);
        mxPicker.setTitle(getString(R.string.dns_please_choose_mx_priority));
        mxPicker.setPicker(mxPriorities);
        mxPicker.setCyclic(false);
        mxPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    // A priority that does not parse leaves record.priority unchanged and only
                    // logs the error.
                    record.priority = Long.parseLong(mxPriorities.get(options1));
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "NumberFormatException ");
                }
                record.value = recordEdit.getText().toString();
                fillFields();
            }
        });
    }

    /**
     * With unsaved edits possible, back shows a confirm dialog whose right button finishes the
     * activity; otherwise the normal back behaviour applies.
     */
    @Override
    public void onBackPressed() {

        if (isModifying) {
            backDialog = CommonDialog.create(DnsRecordDetailActivity.this, backDialog,
                    getString(R.string.dns_exit_modify),
                    getString(R.string.dns_whether_cancel_your_modify),
                    getString(R.string.action_cancel), null,
                    getString(R.string.action_confirm),
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            DnsRecordDetailActivity.this.finish();
                        }
                    });
            backDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every click routed through this listener, even one that only opens a picker, marks the
     * activity result as changed first.
     */
    @Override
    public void onClick(View v) {
        setResultChanged();

        // getCurrentFocus() may return null when nothing has focus; the resulting exception is
        // swallowed so the click still goes on.
        try {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }

        int id = v.getId();

        if (id == R.id.lineLayout || id == R.id.lineSelector) {
            linePicker.show();
        } else if (id == R.id.ttlLayout || id == R.id.ttlSelector) {
            ttlPicker.show();
        } else if (id == R.id.typeSelector) {
            typePicker.show();
        } else if (id == R.id.mxSelector) {
            mxPicker.show();
        } else if (id == R.id.typeLayout) {
            typeSelector.performClick();
        } else if (id == R.id.mxLayout) {
            mxSelector.performClick();
        } else if (id == R.id.more) {
            // showMoreMenu returns early once the sheet exists, so the sheet is built on the first
            // tap and only shown on later taps.
            showMoreMenu();
            if (actionSheet != null) {
                actionSheet.showMenu();
            }
        } else if (id == R.id.main_layout) {
            // Toggles the record status: a "Disable" status (compared case-insensitively) starts
            // it, and any other non-empty status pauses it.
            if (!TextUtils.isEmpty(record.status)) {
                if (record.status.equalsIgnoreCase("Disable")) {
                    startRecord();
                } else {
                    pauseRecord();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared watcher for the type, host, value and TTL fields; enables saving as soon as all three
     * required texts are present.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (canSave()) {
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.text));
            saveButton.setEnabled(true);
        }
    }

    private void bindViews() {
        header = findViewById(R.id.common_header);
        typeValue = findViewById(R.id.typeValue);
        typeSelector = findViewById(R.id.typeSelector);
        lineSelector = findViewById(R.id.lineSelector);
        ttlSelector = findViewById(R.id.ttlSelector);
        mxSelector = findViewById(R.id.mxSelector);
        typeTipIcon = findViewById(R.id.iv_type_tip);
        hostTipIcon = findViewById(R.id.iv_host_tip);
        parseTipIcon = findViewById(R.id.iv_parse_tip);
        typeLayout = findViewById(R.id.typeLayout);
        rrEdit = findViewById(R.id.rrValue);
        lineLayout = findViewById(R.id.lineLayout);
        recordEdit = findViewById(R.id.recordValue);
        lineValue = findViewById(R.id.lineValue);
        mxValue = findViewById(R.id.mxValue);
        mxLayout = findViewById(R.id.mxLayout);
        ttlValue = findViewById(R.id.ttlValue);
        ttlLayout = findViewById(R.id.ttlLayout);
        saveButton = findViewById(R.id.save);

        moreButton = findViewById(R.id.more);
        statusLayout = findViewById(R.id.statusLayout);
        statusValue = findViewById(R.id.statusValue);
        statusButton = findViewById(R.id.statusEdit);
    }

    /**
     * Configures one of two modes, and may run more than once: the Modify menu item switches to
     * editable and a successful update switches back, so each branch resets the listeners,
     * visibility and backgrounds it depends on.
     */
    private void initViews() {
        setupHeader();
        if (action == ACTION_EXAMINE) {
            typeSelector.setVisibility(View.GONE);
            lineSelector.setVisibility(View.GONE);
            ttlSelector.setVisibility(View.GONE);
            mxSelector.setVisibility(View.GONE);

            // In detail mode the MX row appears only when the record carries a nonzero priority,
            // which avoids a blank MX row on non-MX records.
            if (record.priority == 0) {
                mxLayout.setVisibility(View.GONE);
            } else {
                mxLayout.setVisibility(View.VISIBLE);
                mxValue.setText("" + record.priority);
            }

            // The old backgrounds are kept as view tags before being cleared, so the fields look
            // like plain text while read-only.
            recordEdit.setTag(rrEdit.getBackground());
            rrEdit.setTag(rrEdit.getBackground());
            recordEdit.setBackground(null);
            rrEdit.setBackground(null);

            recordEdit.showDel(false);
            rrEdit.showDel(false);
            // Setting each text back to itself redraws the field after the background and
            // delete-icon changes.
            recordEdit.setText(recordEdit.getText());
            rrEdit.setText(rrEdit.getText());
            saveButton.setVisibility(View.GONE);
            rrEdit.setEnabled(false);
            recordEdit.setEnabled(false);
            recordEdit.setBackground(null);
            rrEdit.setBackground(null);
            ttlLayout.setOnClickListener(null);
            typeLayout.setOnClickListener(null);
            mxLayout.setOnClickListener(null);
            typeSelector.setOnClickListener(null);
            mxSelector.setOnClickListener(null);
            lineSelector.setOnClickListener(null);
            ttlSelector.setOnClickListener(null);
            lineLayout.setOnClickListener(null);
            typeValue.setGravity(Gravity.START);
            mxValue.setGravity(Gravity.START);
            lineValue.setGravity(Gravity.START);
            ttlValue.setGravity(Gravity.START);
            moreButton.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            // The TTL and line rows stay hidden until the domain info below has loaded and filled
            // their pickers.
            ttlLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
            lineLayout.setOnClickListener(this);
            recordEdit.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.selector_edittext_line));
            rrEdit.setBackground(ContextCompat.getDrawable(this,
                    R.drawable.selector_edittext_line));
            recordEdit.setText(recordEdit.getText());
            rrEdit.setText(rrEdit.getText());
            recordEdit.setEnabled(true);
            rrEdit.setEnabled(true);

            // fetch data
            DescribeDomainInfo request = new DescribeDomainInfo();
            request.domainName = record.domainName;
            request.needDetailAttributes = true;
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(),
                    request.apiName(),
                    null, request.buildJsonParams());

            // Loads the domain's allowed TTLs, line list and line tree. Everything TTL- and
            // line-related in editable mode is set up in this callback, and only when the result
            // and its data are non-null.
            Mercury.getInstance().fetchData(commonOneConsoleRequest,
                    Conditions.make(true, true, true),
                    new GenericsCallback<CommonOneConsoleResult<DescribeDomainInfoResult>>() {
                        @Override
                        public void onSuccess(final CommonOneConsoleResult<DescribeDomainInfoResult> result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                // Pickers are reused when initViews runs again; only their data
                                // and listeners are replaced.
                                if (ttlPicker == null) {
                                    ttlPicker = new OptionsPickerView<>(DnsRecordDetailActivity.this);
                                    ttlPicker.setTitle(getString(R.string.dns_set_ttl_value));
                                }
                                final ArrayList<String> ttlItems = new ArrayList<>();
                                if (result.data.availableTtls != null && result.data.availableTtls.availableTtl != null
                                        && !result.data.availableTtls.availableTtl.isEmpty()) {
                                    // Each TTL in seconds becomes a label through formatTtl, e.g.
                                    // 600 becomes 10 plus the minute text; the picker index then
                                    // maps straight back into the same server list.
                                    for (Long ttl : result.data.availableTtls.availableTtl) {
                                        ttlItems.add(formatTtl(ttl));
                                    }

                                    ttlPicker.setPicker(ttlItems);
                                    ttlPicker.setCyclic(false);
                                    ttlPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                        @Override
                                        public void onOptionsSelect(int options1, int option2, int options3) {
                                            ttlValue.setText(formatTtl(result.data.availableTtls.availableTtl.get(options1)));
                                            record.ttl = result.data.availableTtls.availableTtl.get(options1);
                                            fillFields();
                                        }
                                    });

                                    // The first allowed TTL is applied only when the TTL field is
                                    // still empty, so a TTL already shown from the record or a
                                    // prior choice is kept.
                                    if (TextUtils.isEmpty(ttlValue.getText().toString())) {
                                        record.ttl = result.data.availableTtls.availableTtl.get(0);
                                        if (record.ttl <= 0) {
                                            ttlValue.setText("");
                                        } else {
                                            ttlValue.setText(formatTtl(record.ttl));
                                        }
                                    }

                                    ttlLayout.setVisibility(View.VISIBLE);
                                }

                                if (linePicker == null) {
                                    linePicker = new OptionsPickerView<>(DnsRecordDetailActivity.this);
                                    linePicker.setTitle(getString(R.string.dns_resolve_line_no_content));
                                }

                                if (result.data.recordLines != null && result.data.recordLines.recordLine != null) {

                                    // The server's line order is captured as codes; the comparator
                                    // below sorts the tree's top-level keys by their position in
                                    // this list.
                                    final List<RecordLine> recordLines = result.data.recordLines.recordLine;
                                    final List<String> lineCodes = new ArrayList<>();
                                    for (RecordLine line : recordLines) {
                                        lineCodes.add(line.lineCode);
                                    }

                                    // The line map cache is filled only once per process state,
                                    // and lineLabel and getDnsRecordLine read from it afterwards.
                                    if (!DnsConsts.isInitDnsRecordLineMap()) {
                                        DnsConsts.initDnsRecordLineMap(recordLines);
                                    }

                                    final Map<String, Map<String, List<String>>> tree = new TreeMap<String, Map<String, List<String>>>(new Comparator<String>() {
                                        @Override
                                        public int compare(String code1, String code2) {
                                            return lineCodes.indexOf(code1) - lineCodes.indexOf(code2);
                                        }
                                    });

                                    // If the line tree JSON fails to parse, the tree stays empty,
                                    // no first-level options are built, and the line picker gets
                                    // empty data.
                                    try {
                                        tree.putAll(JSON.parseObject(result.data.recordLineTreeJson, new TypeReference<Map<String, Map<String, List<String>>>>() {
                                        }.getType()));
                                    } catch (Exception ignored) {
                                        // bypass exception
                                    }

                                    // Builds parallel three-level data: first-level labels,
                                    // second-level labels per first-level entry, and for each pair
                                    // the value codes and display names. For parent P with
                                    // children C1 [a, b] and C2 [] the second level is [All, C1,
                                    // C2], the values are [[P], [a, b], [C2]] and the display
                                    // names are [[""], [a', b'], [""]].
                                    final ArrayList<String> options1Items = new ArrayList<>();
                                    final ArrayList<ArrayList<String>> options3Items = new ArrayList<>();
                                    final ArrayList<ArrayList<ArrayList<String>>> options3ValueItems = new ArrayList<>();
                                    final ArrayList<ArrayList<ArrayList<String>>> options3DisplayNameItems = new ArrayList<>();

                                    for (Map.Entry<String, Map<String, List<String>>> tuple : tree.entrySet()) {
                                        final String lineCode = tuple.getKey();
                                        Map<String, List<String>> children = tuple.getValue();
                                        options1Items.add(lineLabel(lineCode, false));
                                        final ArrayList<String> options2Items = new ArrayList<>();
                                        final ArrayList<ArrayList<String>> options3Items2 = new ArrayList<>();
                                        final ArrayList<ArrayList<String>> options3DisplayNameItems2 = new ArrayList<>();
                                        if (children != null && children.size() > 0) {
                                            // The leading "All" entry selects the parent code
                                            // itself, so a user can pick a whole group without
                                            // choosing a child.
                                            options2Items.add(getString(R.string.text_all));
                                            options3Items2.add(new ArrayList<String>() {
                                                {
                                                    add(lineCode);
                                                }
                                            });
                                            options3DisplayNameItems2.add(new ArrayList<String>() {
                                                {
                                                    add("");
                                                }
                                            });
                                            for (Map.Entry<String, List<String>> entry : children.entrySet()) {
                                                String code = entry.getKey();
                                                String lineName = lineLabel(code, true);
                                                // Display names are cut to the part after the last
                                                // underscore, e.g. "x_y_z" shows as "z".
                                                if (lineName.contains("_")) {
                                                    lineName = lineName.substring(lineName.lastIndexOf("_") + 1);
                                                }
                                                options2Items.add(lineName);
                                                ArrayList<String> item = new ArrayList<>();
                                                ArrayList<String> displayNameItem = new ArrayList<>();
                                                List<String> list = entry.getValue();
                                                // A child with no sub-lines selects its own code,
                                                // with a blank third-level label.
                                                if (list != null && list.size() != 0) {
                                                    for (String record : list) {
                                                        item.add(record);
                                                        lineName = lineLabel(record, true);
                                                        if (lineName.contains("_")) {
                                                            lineName = lineName.substring(lineName.lastIndexOf("_") + 1);
                                                        }
                                                        displayNameItem.add(lineName);
                                                    }
                                                } else {
                                                    item.add(code);
                                                    displayNameItem.add("");
                                                }
                                                options3Items2.add(item);
                                                options3DisplayNameItems2.add(displayNameItem);
                                            }
                                        } else {
                                            // A parent with no children gets one blank
                                            // second-level entry whose only value is the parent
                                            // code, so every index path down to the third level
                                            // exists.
                                            options2Items.add("");
                                            options3Items2.add(new ArrayList<String>() {
                                                {
                                                    add(lineCode);
                                                }
                                            });
                                            options3DisplayNameItems2.add(new ArrayList<String>() {
                                                {
                                                    add("");
                                                }
                                            });
                                        }
                                        options3Items.add(options2Items);
                                        options3ValueItems.add(options3Items2);
                                        options3DisplayNameItems.add(options3DisplayNameItems2);
                                    }

                                    linePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                        @Override
                                        public void onOptionsSelect(int options1, int option2, int options3) {
                                            // The three picker indices select from the value
                                            // array, not the labels, so record.line always
                                            // receives a line code; the label is updated only when
                                            // that code is in the cached map.
                                            String line = options3ValueItems.get(options1).get(option2).get(options3);
                                            RecordLine dnsRecordLine = DnsConsts.getDnsRecordLine(line);
                                            if (dnsRecordLine != null) {
                                                lineValue.setText(dnsRecordLine.lineDisplayName);
                                            }
                                            record.line = line;
                                            fillFields();
                                        }
                                    });

                                    try {
                                        // The picker receives the display-name array for the third
                                        // level; any exception from mismatched data is swallowed
                                        // and the picker keeps its old data.
                                        linePicker.setPicker(options1Items, options3Items, options3DisplayNameItems, true);
                                        linePicker.setCyclic(false);
                                    } catch (Exception e) {
                                        // may throw exception
                                    }

                                    // With no line shown yet, the label of the first parent's own
                                    // code is displayed. Only the label is set: record.line keeps
                                    // its own value.
                                    if ("".equals(lineValue.getText().toString())) {
                                        try {
                                            RecordLine dnsRecordLine = DnsConsts.getDnsRecordLine(options3ValueItems.get(0).get(0).get(0));
                                            if (dnsRecordLine != null) {
                                                lineValue.setText(dnsRecordLine.lineDisplayName);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    lineLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

            moreButton.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            ttlLayout.setOnClickListener(this);
            typeLayout.setOnClickListener(this);
            mxLayout.setOnClickListener(this);
            typeSelector.setVisibility(View.VISIBLE);
            typeSelector.setOnClickListener(this);
            mxSelector.setOnClickListener(this);
            // In edit mode the rows become tappable again and get back the click listeners the
            // detail branch removed.
            typeValue.setGravity(Gravity.END);     //新增或修改模式下：value值右对齐，显示提示语
            mxValue.setGravity(Gravity.END);
            lineValue.setGravity(Gravity.END);
            ttlValue.setGravity(Gravity.END);
            lineSelector.setVisibility(View.VISIBLE);
            lineSelector.setOnClickListener(this);
            ttlSelector.setVisibility(View.VISIBLE);
            ttlSelector.setOnClickListener(this);
            // The MX row and selector appear only for MX records; fillFields repeats this check
            // whenever the type changes.
            if (record != null && !TextUtils.isEmpty(record.type) && record.type.equals("MX")) {
                mxLayout.setVisibility(View.VISIBLE);
                mxSelector.setVisibility(View.VISIBLE);
                mxValue.setText("" + record.priority);
            } else {
                mxLayout.setVisibility(View.GONE);
                mxSelector.setVisibility(View.GONE);
            }

            saveButton.setVisibility(View.VISIBLE);
            // Save starts disabled and is turned on by the text watcher or by dismissing the type
            // picker.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!validateInput()) {
                        return;
                    }

                    // TTL and priority are sent only when greater than zero, so the request leaves
                    // them out and the server's defaults apply.
                    long ttl = 0;
                    try {
                        ttl = record.ttl;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Add and update build the same fields from the text boxes and record, and an
                    // empty type falls back to "A". Update is keyed by recordId, add by domain
                    // name.
                    if (action == ACTION_ADD) {
                        final AddDomainRecord request = new AddDomainRecord();
                        request.DomainName = record.domainName;
                        request.RR = rrEdit.getText().toString();
                        request.Type = TextUtils.isEmpty(record.type) ? "A" : record.type;
                        request.Value = recordEdit.getText().toString();
                        if (ttl > 0) {
                            request.TTL = String.valueOf(ttl);
                        }
                        long priority = record.priority;
                        if (priority > 0) {
                            request.Priority = String.valueOf(priority);
                        }
                        request.Line = record.line;

                        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
                        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<DnsRecordStatusResult>>(DnsRecordDetailActivity.this, "",
                                        getString(R.string.text_saving)) {
                                    @Override
                                    public void onSuccess(final CommonOneConsoleResult<DnsRecordStatusResult> result) {
                                        super.onSuccess(result);
                                        if (result != null && result.data != null) {
                                            // Success is judged only by a non-empty returned
                                            // recordId; without one the screen stays open and
                                            // shows no toast.
                                            if (!TextUtils.isEmpty(result.data.recordId)) {
                                                AliyunUI.showNewToast(getString(R.string.dns_add_succ), 1);
                                                sendSyncMessage();
                                                DnsRecordDetailActivity.this.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onException(HandlerException exception) {
                                        super.onException(exception);
                                        AliyunUI.showNewToast(exception.getMessage(), 2);
                                    }
                                });
                    } else {
                        final UpdateDomainRecord updateDomainRecord = new UpdateDomainRecord();
                        updateDomainRecord.RecordId = record.recordId;
                        updateDomainRecord.RR = rrEdit.getText().toString();
                        updateDomainRecord.Type = TextUtils.isEmpty(record.type) ? "A" : record.type;
                        updateDomainRecord.Value = recordEdit.getText().toString();
                        if (ttl > 0) {
                            updateDomainRecord.TTL = String.valueOf(ttl);
                        }
                        long priority = record.priority;
                        if (priority > 0) {
                            updateDomainRecord.Priority = String.valueOf(priority);
                        }
                        updateDomainRecord.Line = record.line;

                        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(updateDomainRecord.product(), updateDomainRecord.apiName(), null, updateDomainRecord.buildJsonParams());
                        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<DnsRecordStatusResult>>(DnsRecordDetailActivity.this, "",
                                        getString(R.string.text_modifying)) {
                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<DnsRecordStatusResult> result) {
                                        super.onSuccess(result);
                                        if (result != null && result.data != null) {
                                            if (!TextUtils.isEmpty(result.data.recordId)) {
                                                AliyunUI.showNewToast(getString(R.string.dns_modify_succ), 1);
                                                // A successful update returns to read-only detail in
                                                // place, by clearing the edit flag, setting action
                                                // to examine and rerunning initViews.
                                                isModifying = false;
                                                sendSyncMessage();
                                                action = ACTION_EXAMINE;
                                                initViews();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onException(HandlerException exception) {
                                        super.onException(exception);
                                        AliyunUI.showNewToast(exception.getMessage(), 2);
                                    }
                                });
                    }
                }
            });
        }
        // The tip icons keep their listener in both modes.
        typeTipIcon.setOnClickListener(tipClickListener);
        hostTipIcon.setOnClickListener(tipClickListener);
        parseTipIcon.setOnClickListener(tipClickListener);
    }

    /**
     * The title follows action: add, detail, or modify for any other value.
     */
    private void setupHeader() {
        header.setTitle(getString(action == ACTION_ADD ? R.string.dns_add_resolve
                : action == ACTION_EXAMINE ? R.string.dns_resolve_detail
                : R.string.dns_modify_resolve));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Unlike canSave, this does not require a TTL, and it reports which required field is missing;
     * host is checked before value.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(rrEdit.getText())) {
            AliyunUI.showToast(getString(R.string.dns_input_host_record));
            return false;
        } else if (TextUtils.isEmpty(recordEdit.getText())) {
            AliyunUI.showToast(getString(R.string.dns_input_record_value));
            return false;
        }
        return true;
    }

    /**
     * Item ids drive showMoreMenu's switch: 0 modify, 1 delete, 2 start, 3 pause. Only one of
     * start and pause is added, chosen by the current status, and neither is added when the status
     * is empty.
     */
    public final UIActionSheet createActionSheet(UIActionSheet.ExtendMenuItemClickListener listener) {
        return AliyunUI.makeExtendActionSheet(DnsRecordDetailActivity.this, null,
                new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        // 修改
                        add(new UIActionSheet.ActionSheetItem(
                                getString(R.string.dns_modify), UIActionSheet.COLOR_NORMAL, 0));
                        if (!TextUtils.isEmpty(record.status)) {
                            // 暂停或启动
                            if (record.status.equalsIgnoreCase("Enable")) {
                                add(new UIActionSheet.ActionSheetItem(
                                        getString(R.string.action_pause),
                                        UIActionSheet.COLOR_NORMAL, 3));
                            } else {
                                add(new UIActionSheet.ActionSheetItem(
                                        getString(R.string.action_start),
                                        UIActionSheet.COLOR_NORMAL, 2));
                            }
                        }
                        // 删除
                        add(new UIActionSheet.ActionSheetItem(
                                getString(R.string.delete), UIActionSheet.COLOR_WRAN, 1));
                    }
                }, listener);
    }

    /**
     * Creates the listener and sheet only once; updateStatusView later rebuilds the sheet with
     * this same listener after status changes.
     */
    public final void showMoreMenu() {
        if (actionSheet != null) {
            return;
        }

        extendMenuItemListener = new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int position, int itemId) {
                switch (itemId) {
                    // 删除
                    case 1:
                        // Records on the "default" line get a different confirmation text from
                        // other lines.
                        deleteDialog = CommonDialog.create(
                                DnsRecordDetailActivity.this, deleteDialog,
                                getString(R.string.dns_delete_resolve),
                                "default".equalsIgnoreCase(record.line) ? getString(R.string.dns_product_del_tip) : getString(R.string.dns_confirm_del_record),
                                getString(R.string.action_cancel), null,
                                getString(R.string.action_confirm),
                                new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonRClick() {
                                        super.buttonRClick();
                                        // delete record
                                        DeleteDomainRecord request = new DeleteDomainRecord();
                                        request.RecordId = record.recordId;
                                        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
                                        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false),
                                                new DefaultCallback<CommonOneConsoleResult<DeleteDomainRecordResult>>(DnsRecordDetailActivity.this, null,
                                                        getString(R.string.waiting)) {

                                                    @Override
                                                    public void onSuccess(CommonOneConsoleResult<DeleteDomainRecordResult> result) {
                                                        super.onSuccess(result);
                                                        if (result != null && result.data != null) {
                                                            // The activity closes only when the returned id
                                                            // matches this record's id; otherwise nothing
                                                            // happens.
                                                            if ((record.recordId).equalsIgnoreCase(result.data.recordId)) {
                                                                AliyunUI.showNewToast(getString(R.string.delete_success), 1);
                                                                setResultChanged();
                                                                DnsRecordDetailActivity.this.finish();
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                });
                        deleteDialog.show();
                        TrackUtils.count("DNS_Con", "DeleteDNS");
                        break;

                    // 修改
                    case 0:
                        // Switches to edit mode in place, without a new activity; isModifying is
                        // set after initViews so later back presses ask for confirmation.
                        action = ACTION_EDIT;
                        header.setTitle(getString(R.string.dns_modify_resolve));
                        initViews();
                        isModifying = true;
                        TrackUtils.count("DNS_Con", "EditDNS");
                        break;
                    // 启动
                    case 2:
                        startRecord();
                        setResultChanged();
                        break;
                    // 暂停
                    case 3:
                        pauseRecord();
                        setResultChanged();
                        break;
                }
            }
        };
        actionSheet = createActionSheet(extendMenuItemListener);
    }

    public final void refreshFields() {
        fillFields();
    }

    /**
     * Result code 9008 is set for the launching activity to check; later calls set the same value
     * again.
     */
    public final void setResultChanged() {
        setResult(9008);
    }

    /**
     * Shows a pausing label and loading state, then trusts the server's returned status. On error
     * or an empty result, updateStatusView redraws from the unchanged record.status, which reverts
     * the label.
     */
    public final void pauseRecord() {
        statusButton.startLoading(true);
        statusValue.setText(getString(R.string.dns_pauseing));
        final SetDomainRecordStatus request = new SetDomainRecordStatus();
        request.RecordId = record.recordId;
        request.Status = "Disable";
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<SetDomainRecordStatusResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        statusButton.stopLoading();
                        updateStatusView();
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<SetDomainRecordStatusResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            statusButton.stopLoading();
                            record.status = result.data.status;
                            // The toast compares the returned status to "Disable": a response with
                            // any other status counts as a failed pause, though record.status
                            // still takes that value.
                            if ("Disable".equalsIgnoreCase(result.data.status)) {
                                AliyunUI.showNewToast(getString(R.string.dns_pause_succ), 1);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.dns_pause_fail), 2);
                            }
                            updateStatusView();
                            sendSyncMessage();
                        } else {
                            statusButton.stopLoading();
                            updateStatusView();
                            AliyunUI.showNewToast(getString(R.string.dns_pause_fail), 2);
                        }
                    }
                });
        TrackUtils.count("DNS_Con", "PauseDNS");
    }

    /**
     * A locked record hides the toggle button whatever its status. Otherwise the label and button
     * text are opposite: a disabled record shows paused with a start button.
     */
    public final void updateStatusView() {
        if (record.locked) {
            statusValue.setText(getString(R.string.dns_lock));
            statusValue.setTextColor(ContextCompat.getColor(this, R.color.text_error));
            statusButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(record.status)) {
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setFrame(R.drawable.shape_line_btn_blue_1dp);
            if (record.status.equalsIgnoreCase("Disable")) {
                statusValue.setText(getString(R.string.action_pause));
                statusValue.setTextColor(ContextCompat.getColor(this, R.color.text_warning));
                statusButton.setText(getString(R.string.action_start));
            } else {
                statusValue.setText(getString(R.string.action_start));
                statusValue.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
                statusButton.setText(getString(R.string.action_pause));
            }
            // The action sheet is rebuilt only after showMoreMenu has created the listener, so the
            // Start/Pause item follows the new status.
            if (extendMenuItemListener != null) {
                //update actionsheet
                actionSheet = createActionSheet(extendMenuItemListener);
            }
        } else {
            statusValue.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors pauseRecord with "Enable": loading label first, then status, toast and sync message
     * from the server response.
     */
    public final void startRecord() {
        statusButton.startLoading(true);
        statusValue.setText(getString(R.string.dns_starting));
        final SetDomainRecordStatus request = new SetDomainRecordStatus();
        request.RecordId = record.recordId;
        request.Status = "Enable";
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<SetDomainRecordStatusResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        statusButton.stopLoading();
                        updateStatusView();
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<SetDomainRecordStatusResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            statusButton.stopLoading();
                            record.status = result.data.status;
                            if ("Enable".equalsIgnoreCase(result.data.status)) {
                                AliyunUI.showNewToast(getString(R.string.dns_start_succ), 1);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.dns_start_fail), 2);
                            }
                            updateStatusView();
                            sendSyncMessage();
                        } else {
                            statusButton.stopLoading();
                            updateStatusView();
                            AliyunUI.showNewToast(getString(R.string.dns_start_fail), 2);
                        }
                    }
                });
        TrackUtils.count("DNS_Con", "StartDNS");
    }

    /**
     * Broadcasts on the app bus, with a null payload, so other screens listening for
     * DNS_RECORD_SYNC can reload; no record data is sent.
     */
    public final void sendSyncMessage() {
        Bus.getInstance().send(DnsRecordDetailActivity.this, new Message("DNS_RECORD_SYNC", null));
    }

    /**
     * Copies record into the views, mapping URL-forwarding types to their labels. Pickers call it
     * after each choice, so it must not lose what the user has typed.
     */
    public final void fillFields() {
        if (REDIRECT_URL_TYPE.equals(record.type)) {
            typeValue.setText(getString(R.string.dns_explicit_url_forword));
        } else if (FORWARD_URL_TYPE.equals(record.type)) {
            typeValue.setText(getString(R.string.dns_implicit_url_forword));
        } else {
            typeValue.setText(record.type);
        }

        // Empty host or value in the record never clears the text boxes, which keeps typed text
        // when the record side is blank.
        if (!TextUtils.isEmpty(record.rr)) {
            rrEdit.setText(record.rr);
        }

        if (!TextUtils.isEmpty(record.value)) {
            recordEdit.setText(record.value);
        }
        // When the lookup returns "dns:recordvaluehint." plus the lowercased type, the generic
        // must-fill hint is used; otherwise the looked-up text becomes the hint.
        recordEdit.setHint(Consts.getValeByPrefix("dns",
                "recordvaluehint." + record.type).equals("dns:recordvaluehint." + (record.type == null ? "" : record.type.toLowerCase()))
                ? getString(R.string.dns_must_fill) :
                Consts.getValeByPrefix("dns", "recordvaluehint." + record.type));

        if (record != null && !TextUtils.isEmpty(record.type) && record.type.equals("MX")) {
            // An MX record with priority 0 shows the first configured priority and, through the
            // parse below, stores it back into the record. With a list of "5,10", priority 0
            // becomes 5.
            mxValue.setText(record.priority == 0 ? mxPriorities.get(0) : ("" + record.priority));
            try {
                record.priority = Long.valueOf(mxValue.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A TTL of zero or below shows an empty field, which keeps canSave false until a TTL is
        // picked.
        if (record.ttl <= 0) {
            ttlValue.setText("");
        } else {
            ttlValue.setText(formatTtl(record.ttl));
        }

        // The selector stays hidden in detail mode so the MX value cannot be changed there.
        if (record.type != null && record.type.equals("MX")) {
            mxLayout.setVisibility(View.VISIBLE);
            if (action == ACTION_EXAMINE) {
                mxSelector.setVisibility(View.GONE);
            } else {
                mxSelector.setVisibility(View.VISIBLE);
            }
        } else {
            mxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires host, value and TTL text; the TTL field is empty until a TTL is set from the record
     * or the server list.
     */
    public final boolean canSave() {
        if (TextUtils.isEmpty(rrEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(recordEdit.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(ttlValue.getText());
    }

    /**
     * Picks the largest whole unit: 7200 gives 2 plus the hour text, 600 gives 10 plus the minute
     * text, and 90 gives 90 plus the second text. A value of 0 passes both checks and is shown in
     * hours; a null gives an empty string.
     */
    public final String formatTtl(Long ttl) {
        if (ttl == null) {
            return "";
        }
        if (ttl % 60 == 0) {
            if (ttl % 3600 == 0) {
                return ttl / 60 / 60 + getString(R.string.text_hour);
            }
            return ttl / 60 + getString(R.string.text_minute);
        } else {
            return ttl + getString(R.string.second);
        }
    }

    /**
     * Label of a line code from the cached line map, or the code itself when it is not cached.
     */
    private String lineLabel(String code, boolean displayName) {
        RecordLine line = DnsConsts.getDnsRecordLine(code);
        if (line == null) {
            return code;
        }
        return displayName ? line.lineDisplayName : line.lineName;
    }

    /**
     * Defaults for a new record: type A, TTL 600 (shown as 10 minutes), line "default" and
     * priority 1. It has no recordId or status, so the status label is hidden.
     */
    public final DnsRecordType createDefaultRecord() {
        DnsRecordType defaultRecord = new DnsRecordType();
        defaultRecord.type = "A";
        defaultRecord.rr = "";
        defaultRecord.value = "";
        defaultRecord.priority = 1;
        defaultRecord.ttl = 600;
        defaultRecord.line = "default";
        return defaultRecord;
    }

    /**
     * Starts add or another mode with only a domain name; no record is passed, so onCreate's
     * default branch must create one. Request code is 0.
     */
    public static void launch(Activity activity, int action, String domainName) {
        Intent intent = new Intent(activity, DnsRecordDetailActivity.class);
        intent.putExtra("action", action);
        intent.putExtra(DOMAIN_EXTRA_KEY, domainName);
        activity.startActivityForResult(intent, 0);
    }

    public static void launch(Activity activity, int action, DnsRecordType record) {
        launchForResult(activity, action, record, 0);
    }

    /**
     * Passes the record as a Parcelable extra under RECORD_EXTRA_KEY, which the injector reads
     * back into record.
     */
    public static void launchForResult(Activity activity, int action, DnsRecordType record, int requestCode) {
        Intent intent = new Intent(activity, DnsRecordDetailActivity.class);
        intent.putExtra("action", action);
        intent.putExtra(RECORD_EXTRA_KEY, record);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a notice screen with the title and text for the tapped tip icon; any other view leaves
     * both ids at -1 and nothing opens.
     */
    public View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tipId = -1;
            int titleId = -1;
            if (v == typeTipIcon) {
                tipId = R.string.domain_parse_type_tip;
                titleId = R.string.dns_record_type_no_content;
            } else if (v == hostTipIcon) {
                tipId = R.string.domain_parse_host_tip;
                titleId = R.string.domain_record_no_content;
            } else if (v == parseTipIcon) {
                tipId = R.string.domain_parse_line_tip;
                titleId = R.string.domain_parse_route;
            }
            if (tipId != -1) {
                CommonNoticeActivity.launch(DnsRecordDetailActivity.this,
                        DnsRecordDetailActivity.this.getString(titleId),
                        getString(tipId));
            }
        }
    };
}
