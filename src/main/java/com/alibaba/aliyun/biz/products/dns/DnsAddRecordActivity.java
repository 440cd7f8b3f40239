/*
 * Shows, creates or edits one DNS resolution record on a single screen, switching among add, edit
 * and examine modes held in mode. launch packs the domain, record id, mode, lock and status, host
 * record, version code and optional priority into the intent. onCreate reads them, renders the
 * header and status label, and wires the form through initViews. It then fills detailEntity from
 * the local cache or from defaults, and in examine mode refreshes it from the server. detailEntity
 * is the shared working copy: the wheel dialogs write into it, updateView pushes it back into the
 * fields, and save builds a create or update request from the fields plus its type, priority and
 * record id.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDetailDao;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordCreate;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordDetailRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordUpdate;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.scrollview.UIWheelView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the click listener for the form rows and the two selector icons, though initViews
 * registers it only outside examine mode.
 */
public class DnsAddRecordActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * MX priority taken from the intent; 0 when none was passed. It overrides whatever priority
     * the cached or fetched entity carries.
     */
    private Integer mPriority;
    public static final int ACTION_ADD = 0;//添加动作
    public static final int ACTION_EDIT = 1;//编辑动作
    public static final int ACTION_EXAMINE = 2;//查看动作

    private static final String TAG = "DnsAddRecordActivity";
    /**
     * Starts as examine and is replaced from the intent in onCreate; the modify button later
     * switches it to edit.
     */
    private int mode = ACTION_EXAMINE;

    KAliyunHeader2 commonHeader;
    TextView modify;

    TextView typeValue;
    ImageView typeSelector;
    RelativeLayout typeLayout;

    EditText rrValue;
    RelativeLayout rrLayout;
    EditText recordValue;
    RelativeLayout recordValueLayout;
    TextView mxValue;
    ImageView mxSelector;
    RelativeLayout mxLayout;
    TextView divider4;
    EditText ttlValue;
    RelativeLayout ttlLayout;
    TextView save;
    TextView reStatus;

    /**
     * Working copy of the record that the dialogs, updateView and save all share. It stays null
     * until loadLocalCache runs, so the first initViews call sees null.
     */
    private DnsDomainResolvingDetailEntity detailEntity;

    private UIWheelView typeUIWheelView;
    private View typeSelectScrollViewLayout;
    private AlertDialog typeDialog;
    private UIWheelView mxUIWheelView;
    private View mxSelectScrollViewLayout;
    private AlertDialog mxDialog;
    /**
     * Original key listeners of the three edit fields, captured once before they are set to null
     * in examine mode, so edit mode can give the fields back their typing behaviour.
     */
    private KeyListener rrKeyListener;
    private KeyListener recordKeyListener;
    private KeyListener ttlKeyListner;

    /**
     * Starts this screen for one record; action should be ACTION_ADD, ACTION_EDIT or
     * ACTION_EXAMINE, and onCreate falls back to examine for a missing value.
     */
    public static void launch(Activity from, String domain, String rrId, int action, boolean locked, String status, String rr, String versionCode, String priority) {
        Intent intent = new Intent(from, DnsAddRecordActivity.class);
        intent.putExtra("domainName", domain);
        intent.putExtra("rrId", rrId);
        intent.putExtra("action", action);
        intent.putExtra("locked", locked);
        intent.putExtra("status", status);
        intent.putExtra(RR_KEY, rr);
        intent.putExtra(VERSION_CODE_KEY, versionCode);
        // The priority travels as an int extra only when the string is non-empty, e.g. "10"
        // becomes 10. A non-numeric string makes Integer.valueOf throw here. With no extra,
        // onCreate reads 0.
        if (!TextUtils.isEmpty(priority)) {
            intent.putExtra(PRIORITY_KEY, Integer.valueOf(priority));
        }
        from.startActivity(intent);
    }

    /**
     * Intent keys for the extras that launch and onCreate share; the other extras use literal
     * keys.
     */
    private static final String RR_KEY = "rrK";
    private static final String VERSION_CODE_KEY = "versionCodeK";
    private static final String PRIORITY_KEY = "priorityK";

    /**
     * Selects the TTL range used for the hint in initViews and the clamping in valid(); null or
     * empty means the [600 - 86400] range.
     */
    private String versionCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_resolving_detail);
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        modify = (TextView) findViewById(R.id.modify);
        typeValue = (TextView) findViewById(R.id.typeValue);
        typeSelector = (ImageView) findViewById(R.id.typeSelector);
        typeLayout = (RelativeLayout) findViewById(R.id.typeLayout);
        rrValue = (EditText) findViewById(R.id.rrValue);
        rrLayout = (RelativeLayout) findViewById(R.id.rrLayout);
        recordValue = (EditText) findViewById(R.id.recordValue);
        recordValueLayout = (RelativeLayout) findViewById(R.id.recordValueLayout);
        mxValue = (TextView) findViewById(R.id.mxValue);
        mxSelector = (ImageView) findViewById(R.id.mxSelector);
        mxLayout = (RelativeLayout) findViewById(R.id.mxLayout);
        divider4 = (TextView) findViewById(R.id.divider4);
        ttlValue = (EditText) findViewById(R.id.ttlValue);
        ttlLayout = (RelativeLayout) findViewById(R.id.ttlLayout);
        save = (TextView) findViewById(R.id.save);
        reStatus = (TextView) findViewById(R.id.reStatus);

        // The intent is read before renderHeader and initViews because both branch on mode and
        // versionCode.
        Intent intent = getIntent();
        mode = intent.getIntExtra("action", ACTION_EXAMINE);
        versionCode = intent.getStringExtra(VERSION_CODE_KEY);
        mPriority = intent.getIntExtra(PRIORITY_KEY, 0);

        boolean locked = intent.getBooleanExtra("locked", false);
        String status = intent.getStringExtra("status");
        // A locked record shows the locked label regardless of status. Otherwise "DISABLE" shows
        // the stopped label, and any other non-empty status shows the enabled label. With neither,
        // the label is hidden.
        if (locked) {
            reStatus.setText("锁定");
        } else if (!TextUtils.isEmpty(status)) {
            if (status.equals("DISABLE")) {
                reStatus.setText("停止");
            } else {
                reStatus.setText("启用");
            }
        } else {
            reStatus.setVisibility(View.GONE);
        }
        renderHeader();
        initViews();
        // loadLocalCache must run before the line below that writes detailEntity.rr, since it is
        // what creates detailEntity. Only examine mode asks the server for fresh data.
        loadLocalCache();
        if (mode == ACTION_EXAMINE) {
            rpcGetRemoteData();
        } else {
            save.setVisibility(View.VISIBLE);
        }


        // Each dialog gets its own inflated wheel layout, because a single view cannot be the
        // content of two dialogs.
        typeSelectScrollViewLayout = LayoutInflater.from(this).inflate(R.layout.select_scrollview, null);
        typeUIWheelView = (UIWheelView) typeSelectScrollViewLayout.findViewById(R.id.uiWheelView);
        mxSelectScrollViewLayout = LayoutInflater.from(this).inflate(R.layout.select_scrollview, null);
        mxUIWheelView = (UIWheelView) mxSelectScrollViewLayout.findViewById(R.id.uiWheelView);

        typeUIWheelView.setOffset(2);

        // The host record passed by launch replaces whatever rr the cache or defaults gave; it is
        // not pushed into the field until the next updateView.
        detailEntity.rr = intent.getStringExtra(RR_KEY);
        // The configured type list is split on commas, and the two URL-forwarding codes are
        // swapped for their display labels. Arrays.asList gives a fixed-size list, which allows
        // set but not add or remove.
        List<String> items = Arrays.asList(DataCachePolicy.getValeByPrefix("dns", "record_type").split(","));
        for (int i = 0; i < items.size(); i++) {
            String type = items.get(i);
            if ("REDIRECT_URL".equals(type)) {
                type = "显性URL转发";
            } else if ("FORWARD_URL".equals(type)) {
                type = "隐性URL转发";
            }
            items.set(i, type);
        }
        typeUIWheelView.setItems(items);
        // Maps a display label back to its type code the moment the wheel settles, so
        // detailEntity.type already holds the pick before the dialog's confirm button runs
        // updateView.
        typeUIWheelView.setOnScrollListener(new UIWheelView.OnScrollListener() {
            @Override
            public void onSelected(int index, String item) {
                if ("显性URL转发".equals(item)) {
                    detailEntity.type = "REDIRECT_URL";
                } else if ("隐性URL转发".equals(item)) {
                    detailEntity.type = "FORWARD_URL";
                } else {
                    detailEntity.type = item;
                }
            }
        });
        // Typed host record, value and TTL are copied into the entity first, because updateView
        // rewrites those fields from the entity and would otherwise discard unsaved edits.
        typeDialog = new AlertDialog.Builder(this).setTitle("请选择解析类型").setView(typeSelectScrollViewLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                detailEntity.rr = rrValue.getText().toString();
                detailEntity.value = recordValue.getText().toString();
                detailEntity.ttl = ttlValue.getText().toString();
                updateView();
            }
        }).create();

        // The MX wheel lists the configured priority values as strings; they are parsed to int on
        // selection.
        mxUIWheelView.setOffset(2);
        mxUIWheelView.setItems(Arrays.asList(DataCachePolicy.getValeByPrefix("dns", "mx_priority").split(",")));
        mxUIWheelView.setOnScrollListener(new UIWheelView.OnScrollListener() {
            @Override
            public void onSelected(int index, String item) {
                // A value that is not an integer is logged and leaves detailEntity.priority as it
                // was.
                try {
                    detailEntity.priority = Integer.parseInt(item);
                } catch (NumberFormatException e) {
                    AppLogger.error(TAG, "NumberFormatException ");
                }
            }
        });
        // Same confirm logic as the type dialog: typed text is copied into the entity before
        // updateView rewrites the fields.
        mxDialog = new AlertDialog.Builder(this).setTitle("请选择MX优先级").setView(mxSelectScrollViewLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                detailEntity.rr = rrValue.getText().toString();
                detailEntity.value = recordValue.getText().toString();
                detailEntity.ttl = ttlValue.getText().toString();
                updateView();
            }
        }).create();
    }

    /**
     * The title follows the mode. Only examine mode gets the modify button, and the left button
     * closes the screen.
     */
    private void renderHeader() {
        commonHeader.setTitle(mode == ACTION_ADD ? "添加解析" : (mode == ACTION_EXAMINE ? "解析详情" : "修改解析"));
        if (mode == ACTION_EXAMINE) {
            modify.setVisibility(View.VISIBLE);
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Switching to edit and calling initViews again reattaches the row listeners,
                    // shows save, and restores the key listeners saved during the examine pass.
                    mode = ACTION_EDIT;
                    modify.setVisibility(View.GONE);
                    commonHeader.setTitle("修改解析");
                    initViews();
                    TrackUtils.count("DNS_Con", "EditDNS");
                }
            });
        }
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs before either save request. The three text fields must be non-empty, and the TTL field
     * text is then rewritten into the allowed range, because the save code reads TTL back from the
     * field.
     */
    private boolean valid() {
        if (TextUtils.isEmpty(rrValue.getText())) {
            ToastUtils.showToast("请输入主机记录！");
            return false;
        } else if (TextUtils.isEmpty(recordValue.getText())) {
            ToastUtils.showToast("请输入记录值！");
            return false;
        } else if (TextUtils.isEmpty(ttlValue.getText())) {
            ToastUtils.showToast("请输入TTL！");
            return false;
        }

        // An unparsable TTL keeps 600 as the working value.
        long ttl = 600;
        try {
            ttl = Integer.parseInt(ttlValue.getText().toString());
        } catch (Exception e) {
            // keep the default of 600
        }
        // The upper bound is 86400 for every version code; for example, 100000 becomes 86400.
        if (ttl > 86400) {
            ttlValue.setText("86400");
            ttl = 86400;
        }
        // The lower bound depends on versionCode: 600 when empty, 120 for "jichu", 60 for
        // "biaozhun", 10 for "qijian", 1 for "zunxiang". For example, 30 with "jichu" becomes
        // "120". Any other code leaves the field text unchanged.
        if (TextUtils.isEmpty(versionCode)) {
            ttlValue.setText(ttl < 600 ? "600" : String.valueOf(ttl));
        } else if (versionCode.equals("jichu")) {
            ttlValue.setText(ttl < 120 ? "120" : String.valueOf(ttl));
        } else if (versionCode.equals("biaozhun")) {
            ttlValue.setText(ttl < 60 ? "60" : String.valueOf(ttl));
        } else if (versionCode.equals("qijian")) {
            ttlValue.setText(ttl < 10 ? "10" : String.valueOf(ttl));
        } else if (versionCode.equals("zunxiang")) {
            ttlValue.setText(ttl < 1 ? "1" : String.valueOf(ttl));
        }


        return true;
    }

    /**
     * Runs from onCreate and again from the modify button. The hint shows the same TTL range that
     * valid() enforces.
     */
    private void initViews() {
        if (TextUtils.isEmpty(versionCode)) {
            ttlValue.setHint("选择范围: [600 - 86400]");
        } else if (versionCode.equals("jichu")) {
            ttlValue.setHint("选择范围: [120 - 86400]");
        } else if (versionCode.equals("biaozhun")) {
            ttlValue.setHint("选择范围: [60 - 86400]");
        } else if (versionCode.equals("qijian")) {
            ttlValue.setHint("选择范围: [10 - 86400]");
        } else if (versionCode.equals("zunxiang")) {
            ttlValue.setHint("选择范围: [1 - 86400]");
        }


        // Examine mode hides the selectors and save, and shows the MX row only when a non-zero
        // priority came with the intent.
        if (this.mode == ACTION_EXAMINE) {
            typeSelector.setVisibility(View.GONE);
            if (this.mPriority == 0) {
                mxLayout.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);
            } else {
                mxLayout.setVisibility(View.VISIBLE);
                this.mxSelector.setVisibility(View.GONE);
                this.mxValue.setText(mPriority + "");
                divider4.setVisibility(View.VISIBLE);
            }

            save.setVisibility(View.GONE);
            // The listeners are captured only on the first examine pass, while the fields still
            // hold their own. A later pass would otherwise store null over them.
            if (rrKeyListener == null) {
                rrKeyListener = rrValue.getKeyListener();
                recordKeyListener = recordValue.getKeyListener();
                ttlKeyListner = ttlValue.getKeyListener();
            }
            // A null key listener stops typing while leaving the text visible.
            rrValue.setKeyListener(null);
            recordValue.setKeyListener(null);
            ttlValue.setKeyListener(null);
        } else {
            // Row layouts and selector icons are routed to onClick, so tapping anywhere on a row
            // focuses its field or opens its dialog.
            this.rrLayout.setOnClickListener(this);
            this.recordValueLayout.setOnClickListener(this);
            this.ttlLayout.setOnClickListener(this);
            this.typeLayout.setOnClickListener(this);
            this.mxLayout.setOnClickListener(this);

            this.typeSelector.setVisibility(View.VISIBLE);
            this.typeSelector.setOnClickListener(this);
            this.mxSelector.setOnClickListener(this);

            // On the first call from onCreate, detailEntity is still null and this is skipped.
            // After the modify button on an MX record, it copies the intent priority into the
            // entity.
            if (detailEntity != null && !TextUtils.isEmpty(detailEntity.type) && detailEntity.type.equals("MX")) {
                this.mxLayout.setVisibility(View.VISIBLE);
                this.mxSelector.setVisibility(View.VISIBLE);
                divider4.setVisibility(View.VISIBLE);
                this.mxValue.setText(mPriority + "");
                this.detailEntity.priority = mPriority;
            }
            // The saved listeners go back only when the fields were locked. In add mode, the first
            // call finds them non-null and leaves them alone.
            if (rrValue.getKeyListener() == null) {
                rrValue.setKeyListener(rrKeyListener);
                recordValue.setKeyListener(recordKeyListener);
                ttlValue.setKeyListener(ttlKeyListner);
            }
            save.setVisibility(View.VISIBLE);

            // Save runs only when valid() passes; by then the TTL text is numeric for the known
            // version codes.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存
                    if (valid()) {
                        if (mode == ACTION_ADD) {
                            // Add mode creates a record under the intent's domain name, and the
                            // type falls back to "A" when empty. On success the screen closes; on
                            // failure a toast is shown and the form stays open for another try.
                            DataFetcher.getInstance().fetchData(
                                    new RecordCreate(getIntent().getStringExtra("domainName"),
                                            rrValue.getText().toString(),
                                            TextUtils.isEmpty(detailEntity.type) ? "A" : detailEntity.type,
                                            recordValue.getText().toString(),
                                            Long.valueOf(ttlValue.getText().toString()),
                                            detailEntity.priority, null),
                                    new DataSourceCallback<ParamSetResult>(DnsAddRecordActivity.this, "", "正在保存...") {
                                        @Override
                                        public void onSuccess(ParamSetResult result) {
                                            super.onSuccess(result);
                                            ToastUtils.showNewToast("添加成功！", 1);
                                            finish();
                                        }

                                        @Override
                                        public void onException(HandlerException handlerException) {
                                            super.onException(handlerException);
                                            ToastUtils.showNewToast("添加失败！", 2);
                                        }
                                    });
                        } else {
                            // Updates by the record id held on detailEntity, which comes from the cache,
                            // the server reply, or the intent rrId when nothing is cached.
                            DataFetcher.getInstance().fetchData(new RecordUpdate(detailEntity.recordId, rrValue.getText().toString(),
                                            TextUtils.isEmpty(detailEntity.type) ? "A" : detailEntity.type,
                                            recordValue.getText().toString(),
                                            Long.valueOf(ttlValue.getText().toString()),
                                            detailEntity.priority, null),
                                    new DataSourceCallback<ParamSetResult>(DnsAddRecordActivity.this, "", "正在修改...") {
                                        @Override
                                        public void onSuccess(ParamSetResult result) {
                                            super.onSuccess(result);
                                            ToastUtils.showNewToast("修改成功！", 1);
                                            finish();
                                        }

                                        @Override
                                        public void onException(HandlerException handlerException) {
                                            super.onException(handlerException);
                                            ToastUtils.showNewToast("修改失败！", 2);
                                        }
                                    });

                        }
                    }

                }
            });
        }
    }

    /**
     * Pushes detailEntity into the visible fields. It is called after the cache load, after a
     * server reply, and after either dialog is confirmed.
     */
    private void updateView() {
        if ("REDIRECT_URL".equals(detailEntity.type)) {
            typeValue.setText("显性URL转发");
        } else if ("FORWARD_URL".equals(detailEntity.type)) {
            typeValue.setText("隐性URL转发");
        }
        else{
            typeValue.setText(detailEntity.type);
        }
        // An empty rr leaves the field's current text in place instead of clearing it.
        if (!TextUtils.isEmpty(detailEntity.rr)) {
            rrValue.setText(detailEntity.rr);
        }
        recordValue.setText(detailEntity.value);
        // When the lookup returns text equal to "dns:recordvaluehint." plus the lower-cased type,
        // it is treated as having no hint for that type, and the required-field hint is shown
        // instead.
        String tmp = DataCachePolicy.getValeByPrefix("dns", "recordvaluehint." + detailEntity.type);
        recordValue.setHint(tmp.equals("dns:recordvaluehint." + detailEntity.type.toLowerCase()) ? "必填" : tmp);
        mxValue.setText(String.valueOf(detailEntity.priority));
        ttlValue.setText(detailEntity.ttl);
        // The MX row and its divider follow the type, so picking MX in the type dialog reveals the
        // priority row and any other type hides it.
        if (detailEntity.type.equals("MX")) {
            mxLayout.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
        } else {
            mxLayout.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults for a new record: type "A", priority 1, and empty host record, value and TTL.
     */
    private DnsDomainResolvingDetailEntity getDefaultValue() {
        DnsDomainResolvingDetailEntity entity = new DnsDomainResolvingDetailEntity();
        entity.type = "A";
        entity.rr = "";
        entity.value = "";
        entity.priority = 1;
        entity.ttl = "";
        return entity;
    }

    /**
     * 第一步，从cache中读取数据
     */
    private void loadLocalCache() {
        // Add mode starts from defaults. The other modes look up the cached record by domain and
        // record id from the intent.
        if (this.mode == ACTION_ADD) {
            detailEntity = getDefaultValue();
        } else {
            // With nothing cached, the record id from the intent is put on a default entity so
            // that an edit still updates the right record.
            detailEntity = DnsDomainResolvingDetailDao.queryByDomainNameAndRRID(getIntent().getStringExtra("domainName"), getIntent().getStringExtra("rrId"));
            if (detailEntity == null) {
                detailEntity = getDefaultValue();
                detailEntity.recordId = getIntent().getStringExtra("rrId");
            }
            // The intent priority wins over the cached one, including 0 when no priority was
            // passed.
            detailEntity.priority = mPriority;
        }

        updateView();
    }

    /**
     * 第二步，通过RPC接口读取服务器的值，有新值刷新页面
     */
    private void rpcGetRemoteData() {
        // Fetches the record by the intent's record id with a policy that neither reads nor writes
        // the fetcher's own cache; the local table below is updated by hand instead.
        DataFetcher.getInstance().fetchData(new RecordDetailRequest(getIntent().getStringExtra("rrId")), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new FetchCallback<DnsDomainResolvingDetailEntity>() {

                    @Override
                    public void onSuccess(DnsDomainResolvingDetailEntity obj) {
                        DnsDomainResolvingDetailEntity entityData = obj;

                        // A null reply leaves the cached or default view as it is.
                        if (entityData != null) {
                            entityData.domainName = getIntent().getStringExtra("domainName");
                            entityData.priority = mPriority;
                            // The old row for this domain and record id is deleted before the
                            // merge, so the table holds only the fresh copy. The domain name and
                            // intent priority are stamped on the entity first.
                            DnsDomainResolvingDetailDao.deleteByDomainNameAndRRID(getIntent().getStringExtra("domainName"), getIntent().getStringExtra("rrId"));
                            DnsDomainResolvingDetailDao.merge(entityData, true, false);
                            detailEntity = entityData;
                            updateView();
                        }

                    }
                });
    }


    /**
     * Hides the soft keyboard when a tap ends outside the EditText that had focus. The event is
     * still dispatched normally and its result returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Focus is read before dispatch to know whether an EditText held it. It is read again
        // afterwards because the tap may have moved focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            if (w != null) {
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the focused view's parent coordinates, the
                // same frame as getLeft and getTop. For example, raw x 500, left 40 and screen x
                // 60 gives 480, which is then tested against left and right.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Only ACTION_UP is checked, so the keyboard is hidden once, when the finger lifts
                // outside the view's bounds.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);

                }
            }
        }
        return ret;
    }

    /**
     * Text rows focus their field and raise the keyboard; the type and MX rows delegate to their
     * selector icons, so each dialog opens from one branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rrLayout) {
            requestFocusAndshowSoftKeyboardForEditText(rrValue);
        } else if (id == R.id.recordValueLayout) {
            requestFocusAndshowSoftKeyboardForEditText(recordValue);
        } else if (id == R.id.ttlLayout) {
            requestFocusAndshowSoftKeyboardForEditText(ttlValue);
        } else if (id == R.id.typeSelector) {
            typeDialog.show();
        } else if (id == R.id.mxSelector) {
            mxDialog.show();
        } else if (id == R.id.typeLayout) {
            // performClick sends the click back into this method with the selector's id, which
            // shows the dialog built in onCreate.
            this.typeSelector.performClick();
        } else if (id == R.id.mxLayout) {
            mxSelector.performClick();
        }
    }

    /**
     * Focus is requested before showSoftInput, because the input method targets the focused view;
     * SHOW_IMPLICIT marks the request as not explicitly made by the user.
     */
    private void requestFocusAndshowSoftKeyboardForEditText(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
