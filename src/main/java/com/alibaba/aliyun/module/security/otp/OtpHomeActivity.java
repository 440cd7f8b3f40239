/*
 * Shows the user's one-time-password accounts in a reorderable list and lets the user add accounts
 * by QR scan, by manual entry or from an otpauth URL, and back them up to or restore them from
 * files. onCreate injects the routed fields, builds the views, then calls refreshAccounts, which
 * loads accounts from OtpService, switches between the empty and list layouts and feeds the single
 * lazily created adapter. The adapter's timer runs only between onStart and onStop. Adding and
 * importing go out through startActivityForResult with request codes and come back in
 * onActivityResult, which reloads the list. Every exit path runs through handleBackPress, which
 * may ask the user to back up first.
 */
package com.alibaba.aliyun.module.security.otp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonHintDialog;
import com.alibaba.aliyun.uikit.dialog.CommonVDialog;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.aliyun.uikit.textview.FoldTextView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.PermissionUtils;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener for its own buttons, EasyPermissions.PermissionCallbacks for the
 * storage request, and OnStartDragListener so the adapter's rows can start a drag through
 * itemTouchHelper.
 */
@SPM("a2c3c.MFAHome.0.0")
@Route(path = "/mfa/home")
public class OtpHomeActivity extends AliyunBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, OnStartDragListener {

    public static final String TAG = OtpHomeActivity.class.getSimpleName();
    /**
     * Only EasyPermissions uses this code; when the permission is granted, onPermissionsGranted
     * continues with the file picker.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 170;
    /**
     * This and the next two codes tell results apart in onActivityResult; the manual-add route
     * uses the literal 666 instead.
     */
    public static final int FILE_PICKER_REQUEST = 172;
    public static final int IMPORT_ACCOUNT_REQUEST = 186;
    public static final int EXPORT_ACCOUNT_REQUEST = 187;
    public static final String OTP_SCHEME = "otpauth";
    public static final String TOTP_AUTHORITY = "totp";
    public static final String SECRET_PARAM = "secret";
    /**
     * mode takes one of these two values; onCreate resets any value above MODE_SELECT to
     * MODE_COMMON.
     */
    public static final int MODE_COMMON = 0;
    public static final int MODE_SELECT = 1;

    public static final int BUTTON_LEFT_ID = 0;
    public static final int BUTTON_RIGHT_ID = 1;
    public static final int RECOVERY_ACTION_ID = 2;
    public AliyunHeader header;
    /**
     * Request code for the QR scanner route; its result arrives in onActivityResult with the
     * scanned text in "SCAN_RESULT".
     */
    public static final int SCAN_REQUEST = 31337;
    public ImageView addButton;
    public View moreButton;
    /**
     * Created only through getOtpListAdapter; initView calls that method, so startExport and
     * importAccounts can read this field directly once onCreate has run.
     */
    public OtpListAdapter adapter;
    public RelativeLayout tipsLayout;
    public FoldTextView tipInfoView;
    public RelativeLayout nullMfaLayout;
    public View addManualButton;
    public View addScanButton;
    public View searchButton;
    public View searchBar;
    public RecyclerView mfaList;
    public ActionViewImpl moreMenu;
    /**
     * Passed back into CommonDialog.create each time the backup prompt is rebuilt, both after an
     * add and on back press.
     */
    public CommonDialog backupTipDialog = null;
    public CommonHintDialog exportHintDialog = null;
    public ActionViewBase.OnActionItemClickListener actionItemClickListener;
    /**
     * Set from the "show_backup" extra and cleared by refreshAccounts once the export hint has
     * been shown, so the hint appears at most once.
     */
    public boolean showBackupOnStart = false;
    /**
     * Created together with the adapter; updateEmptyState uses it to turn long-press drag on or
     * off, so the adapter must exist before the first refresh.
     */
    public SimpleItemTouchHelperCallback touchHelperCallback;
    public ItemTouchHelper itemTouchHelper;
    public CommonVDialog importantTipDialog = null;

    @Autowired
    public OtpService otpService;

    /**
     * Mode for OtpHomeActivity
     * If launch this Activity for MFA view / manager, use MODE_COMMON
     * If launch this Activity for MFA selector, use MODE_SELECT, after user select, will return
     * pinCode with Intent data
     */
    @Autowired
    public int mode;

    /**
     * When this is non-empty on launch, onCreate handles it the same way as a scanned QR code.
     */
    @Autowired
    public String otpUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because otpUrl and mode are read later in this method and
        // otpService is used by refreshAccounts.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_otp_home);
        showBackupOnStart = getIntent().getBooleanExtra("show_backup", false);
        // initView must run before refreshAccounts, which uses the views and the touch-helper
        // callback that initView creates.
        initView();
        refreshAccounts();
        TrackUtils.count("App", "MFA");
        // An exception from parsing or handling otpUrl is caught here and shows the "add URL
        // failed" toast instead of crashing the activity.
        try {
            if (!TextUtils.isEmpty(otpUrl)) {
                handleScanUri(Uri.parse(otpUrl), false);
            }
            // For example, a launch with mode 2 falls back to 0 and behaves as the common manager
            // view.
            if (mode > MODE_SELECT) {
                mode = MODE_COMMON;
            }
        } catch (Exception e) {
            AliyunUI.showNewToast(getString(R.string.security_add_url_fail), 2);
        }
    }

    private void initView() {
        header = (AliyunHeader) findViewById(R.id.common_header);
        addButton = (ImageView) findViewById(R.id.add);
        moreButton = findViewById(R.id.more);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips);
        tipInfoView = (FoldTextView) findViewById(R.id.tip_info);
        nullMfaLayout = (RelativeLayout) findViewById(R.id.null_mfa_layout);
        addManualButton = findViewById(R.id.add_manual);
        addScanButton = findViewById(R.id.add_scan);
        searchButton = findViewById(R.id.mfa_search);
        searchBar = findViewById(R.id.search);
        mfaList = (RecyclerView) findViewById(R.id.mfa_list);

        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addManualButton.setOnClickListener(this);
        addScanButton.setOnClickListener(this);
        header.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The result is set to cancelled before leaving, so a selector caller receives
                // RESULT_CANCELED unless a code was already returned.
                setResult(RESULT_CANCELED);
                handleBackPress();
            }
        });
        header.showLeft();
        header.setTitle(getString(R.string.security_virtual_mfa));
        mfaList.setLayoutManager(new LinearLayoutManager(this));
        mfaList.setAdapter(getOtpListAdapter());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            openFilePicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever the request code, sends the user toward the settings screen with an
        // explanation of the storage permission.
        PermissionUtils.gotoOpenPermission(this, getString(R.string.external_storage_permission_setting));
    }

    public final void showImportExportDialog() {
        // Button index 1 opens the export hint and index 2 starts the import path through
        // checkStoragePermission; any other index only runs the base handling.
        importantTipDialog = CommonVDialog.create(this, importantTipDialog, null, getString(R.string.mfa_important_tip), getString(R.string.export_mfa), getString(R.string.import_mfa), getString(R.string.tip_close), new CommonVDialog.DialogListener() {
            @Override
            public void buttonClick(int index) {
                super.buttonClick(index);
                if (index == 1) {
                    showExportHint();
                    TrackUtils.count("MFA", "backup_alert");
                } else if (index == 2) {
                    checkStoragePermission();
                    TrackUtils.count("MFA", "recovery_alert");
                }
            }
        });
        if (!importantTipDialog.isShowing()) {
            importantTipDialog.show();
        }
    }

    public final void startExport() {
        Intent intent = new Intent(this, ExportMfaActivity.class);
        // The adapter's current accounts are copied into a new ArrayList and passed as a
        // parcelable list extra under "param_all_account_list".
        intent.putParcelableArrayListExtra("param_all_account_list", new ArrayList<>(adapter.getAccounts()));
        startActivityForResult(intent, EXPORT_ACCOUNT_REQUEST);
    }

    public final void checkStoragePermission() {
        // From Android 11 (API R) onward the picker opens without asking for
        // WRITE_EXTERNAL_STORAGE; on older versions the permission is checked first, and a granted
        // request comes back through onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openFilePicker();
        } else if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFilePicker();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_storage_permission), STORAGE_PERMISSION_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Prompts the user to back up the MFA accounts
     */
    public void addDeleteSuccessBackupTip() {
        // Shown after a successful add. "Later" records the backup time through MfaBackupUtils,
        // and "now" opens the export hint.
        backupTipDialog = CommonDialog.create(this, backupTipDialog, null, getString(R.string.backup_tip_content), getString(R.string.backup_later), null, getString(R.string.backup_imm), new CommonDialog.DialogListener() {
            @Override
            public void buttonLClick() {
                super.buttonLClick();
                MfaBackupUtils.setMfaBackupLastTime();
            }

            @Override
            public void buttonRClick() {
                super.buttonRClick();
                //to back up
                showExportHint();
            }
        });
        backupTipDialog.setBtnLTextColor(getColor(R.color.text));
        backupTipDialog.setBtnRTextColor(getColor(R.color.link));
        backupTipDialog.show();
    }

    /**
     * Shows the empty state
     */
    public void emptyList() {
        updateEmptyState(true);
    }

    public final void showAddMenu() {
        // Item position 0 starts the scanner and position 1 opens manual entry with request code
        // 666, so a successful add reloads the list.
        AliyunUI.makeExtendActionSheet(this, getString(R.string.mfa_select_action), new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        add(new UIActionSheet.ActionSheetItem(getString(R.string.security_scan_add), UIActionSheet.COLOR_NORMAL_V2, 0));
                        add(new UIActionSheet.ActionSheetItem(getString(R.string.security_manual_add), UIActionSheet.COLOR_NORMAL_V2, 1));
                    }
                },
                1, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int resId, int position) {
                        switch (position) {
                            case 0:
                                TrackUtils.count("MFA", "AddbyScan");
                                startScan();
                                break;
                            case 1:
                                TrackUtils.count("MFA", "AddbyHand");
                                ARouter.getInstance().build("/mfa/add").navigation(OtpHomeActivity.this, 666);
                                break;
                            default:
                        }
                    }
                }
        ).showMenu();
    }

    @Override
    public void onClick(View v) {
        // Each button is identified by its view ID; the empty-state buttons, add_manual and
        // add_scan, do the same as the two entries in the add menu.
        int id = v.getId();
        if (id == R.id.add) {
            showAddMenu();
        } else if (id == R.id.more) {
            showMoreMenu();
        } else if (id == R.id.mfa_search) {
            TrackUtils.count("MFA", "MFASearch");
            ARouter.getInstance().build("/mfa/search").navigation(OtpHomeActivity.this);
        } else if (id == R.id.add_manual) {
            TrackUtils.count("MFA", "AddbyHand");
            ARouter.getInstance().build("/mfa/add").navigation(OtpHomeActivity.this, 666);
        } else if (id == R.id.add_scan) {
            TrackUtils.count("MFA", "AddbyScan");
            startScan();
        }
    }

    public OtpListAdapter getOtpListAdapter() {
        // The adapter is built once; later calls return the same instance together with its
        // listeners and drag helper.
        if (adapter == null) {
            adapter = new OtpListAdapter(this, mfaList, false);
            adapter.setSelectListener(new MfaSelectCallback() {
                @Override
                public void onSelect(String pinCode) {
                    try {
                        // In common mode a tapped code is copied to the clipboard; in select mode
                        // it is returned in the "pinCode" extra with RESULT_OK and the activity
                        // finishes.
                        if (mode == MODE_COMMON) {
                            ClipboardManager clipboardManager =
                                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("PinCode", pinCode);
                            // If the clipboard service is unavailable, nothing is copied and no
                            // toast is shown.
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(clipData);
                                AliyunUI.showNewToast(getString(R.string.security_optaccount_copy_to_clipboard),
                                        3);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("pinCode", pinCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            adapter.setSortListener(new OtpListAdapter.OtpSortListener() {
                @Override
                public void sortChange(List<OtpAccount> accounts) {
                    // Each drag reorder passes the whole new list to otpService, so the stored
                    // order follows the screen.
                    otpService.updateOtpAccount(accounts);
                }
            });
            // The callback wraps the adapter so row moves reach it; long-press drag is later
            // toggled through updateEmptyState.
            touchHelperCallback = new SimpleItemTouchHelperCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
            itemTouchHelper.attachToRecyclerView(mfaList);

        }
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 666 request returning 9200 means the add screen saved an account; the list is reloaded
        // first and then the backup prompt appears.
        if (requestCode == 666 && resultCode == 9200) {
            refreshAccounts();
            addDeleteSuccessBackupTip();
        }
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK) {
            // A missing data intent or a missing "SCAN_RESULT" extra leads to handleScanUri(null),
            // which shows the "no scan result" toast.
            String scanRet = null;
            if (data != null) {
                scanRet = data.getStringExtra("SCAN_RESULT");
            }
            handleScanUri(scanRet != null ? Uri.parse(scanRet) : null, false);
        } else if (requestCode == FILE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                List<Uri> uris = Utils.getSelectedFilesFromResult(data);
                List<File> files = new ArrayList<>();
                // Null URIs are skipped, and only the first resolved file is parsed by
                // MfaBackupUtils.importMFA; the parsed accounts then go to importAccounts for
                // review.
                for (Uri uri : uris) {
                    if (uri != null) {
                        files.add(Utils.getFileForUri(this, uri));
                    }
                }
                if (!files.isEmpty()) {
                    ArrayList<OtpAccount> importAccounts = MfaBackupUtils.importMFA(this, files.get(0));
                    importAccounts(importAccounts);
                }
            }
        } else if (requestCode == IMPORT_ACCOUNT_REQUEST) {
            if (resultCode == RESULT_OK) {
                ArrayList<OtpAccount> finalImportList =
                        data.getParcelableArrayListExtra(ImportMfaActivity.RESULT_IMPORT_ACCOUNT_LIST);
                // Success is logged only when the returned list is non-empty, but any non-null
                // list, even an empty one, is stored and then triggers a reload and the success
                // toast.
                logMfaImport(finalImportList != null && !finalImportList.isEmpty());
                if (finalImportList != null) {
                    otpService.addOtpAccount(finalImportList);
                    refreshAccounts();
                    AliyunUI.showToast(getString(R.string.import_account_success));
                }
            }
        }
    }

    private void logMfaImport(boolean result) {
        LogParams logParams = new LogParams();
        logParams.setBizName("MFA");
        logParams.setClassName(TAG);
        logParams.setMethodName("mfaImport");
        // The status is "1" when the import returned at least one account and "0" otherwise.
        logParams.setStatus(result ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    /**
     * Checks that the uri is an otpauth uri before handling it
     */
    public final void handleScanUri(Uri uri, boolean isFromBackupCode) {
        // A null URI, a scheme other than otpauth, or a missing authority each stop here with a
        // toast; for example, an https URL is rejected as a bad QR code.
        if (uri == null) {
            AliyunUI.showNewToast(getString(R.string.security_scan_no_ret), 2);
            return;
        }
        String scheme = uri.getScheme();
        if (!OTP_SCHEME.equals(scheme) || uri.getAuthority() == null) {
            AliyunUI.showNewToast(getString(R.string.security_qrcode_error), 2);
            return;
        }
        handleOtpUri(uri, isFromBackupCode);
    }

    /**
     * Parse OTP account name from uri path
     * Eg. for path as "/foo@example.com", the account name is "foo@example.com"
     *
     * @return account name without leading "/"
     */
    public static String parseAccountName(String path) {
        if (path != null && path.startsWith("/")) {
            path = path.substring(1).trim();
            if (path.isEmpty()) {
                path = null;
            }
            return path;
        }
        return null;
    }

    public final void handleOtpUri(Uri uri, boolean isFromBackupCode) {
        String path = uri.getPath();
        String authority = uri.getAuthority();
        if (!TOTP_AUTHORITY.equals(authority)) {
            AliyunUI.showNewToast(getString(R.string.security_only_support_timebased), 2);
            return;
        }
        String account = parseAccountName(path);
        if (account == null) {
            AliyunUI.showNewToast("Missing user id in uri！", 2);
            return;
        }
        String secretKey = uri.getQueryParameter(SECRET_PARAM);
        if (secretKey == null || secretKey.isEmpty()) {
            AliyunUI.showNewToast("Secret key not found in URI！", 2);
            return;
        }
        // The parsed account and secret prefill the manual-add screen; request code 666 means a
        // successful save reloads the list in onActivityResult.
        ARouter.getInstance().build("/mfa/add")
                .withString("account", account)
                .withString(SECRET_PARAM, secretKey)
                .navigation(OtpHomeActivity.this, 666);
    }

    public final void startScan() {
        // resultOnly asks the scanner to hand back the decoded text instead of acting on it, and
        // onActivityResult reads that text.
        ARouter.getInstance().build("/app/scan/qr")
                .withBoolean("resultOnly", true)
                .navigation(this, SCAN_REQUEST);
    }

    public final void updateEmptyState(boolean isEmpty) {
        // The empty layout hides the list, the add button and the search bar, and turns off
        // long-press drag so nothing can be dragged.
        if (isEmpty) {
            tipsLayout.setVisibility(View.GONE);
            nullMfaLayout.setVisibility(View.VISIBLE);
            mfaList.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            touchHelperCallback.setLongPressDragEnabled(false);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            nullMfaLayout.setVisibility(View.GONE);
            mfaList.setVisibility(View.VISIBLE);
            touchHelperCallback.setLongPressDragEnabled(true);
            addButton.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            tipInfoView.setText(getString(R.string.mfa_important_tip));
            // In the list state, tapping the tip text opens the import/export dialog.
            tipInfoView.setOnTipClickListener(new FoldTextView.onTipClickListener() {
                @Override
                public void onTipClick() {
                    showImportExportDialog();
                }

                @Override
                public void onTipClick(boolean isTipCollapsible) {
                    AliyunUI.showToast("OK");
                }
            });
        }
    }

    private void refreshAccounts() {
        List<OtpAccount> accounts = otpService.getOtpAccount();
        // A null list is treated the same as an empty one.
        if (accounts == null) {
            // A null result from the service is replaced with an empty list, so the later size and
            // isEmpty checks cannot fail on null.
            accounts = new ArrayList<>();
        }
        updateEmptyState(!(accounts != null && !accounts.isEmpty()));
        //更新pincode
        getOtpListAdapter().refreshPinCode(accounts);
        getOtpListAdapter().setAccounts(accounts);
        if (!accounts.isEmpty()) {
            // Logs "1" when the adapter's item count matches the number of loaded accounts after
            // setAccounts, and "0" when they differ.
            boolean result = accounts.size() == getOtpListAdapter().getItemCount();
            LogParams logParams = new LogParams();
            logParams.setBizName("MFA");
            logParams.setClassName(TAG);
            logParams.setMethodName("mfaShowCode");
            logParams.setStatus(result ? "1" : "0");
            SLSLog.addLog(logParams);
        }
        // When the list is empty the flag stays set, so the hint waits until a later refresh finds
        // accounts.
        if (showBackupOnStart && !accounts.isEmpty()) {
            showExportHint();
            showBackupOnStart = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter's timer runs only while the activity is visible; onStop stops it before
        // calling the base onStop.
        getOtpListAdapter().startTimer();
    }

    @Override
    public void onStop() {
        getOtpListAdapter().stopTimer();
        super.onStop();
    }

    public final void showExportHint() {
        // The export hint dialog is built once and reused, and it is shown only if it is not
        // already on screen; its first button starts ExportMfaActivity.
        if (exportHintDialog == null) {
            exportHintDialog = new CommonHintDialog(this);
            exportHintDialog.setTitle(getString(R.string.mfa_export_tip));
            exportHintDialog.setBtn1Text(getString(R.string.select_export_mfa));
            exportHintDialog.setListener(new CommonHintDialog.DialogActionListener() {
                @Override
                public void btn1Click() {
                    startExport();
                    TrackUtils.count("MFA", "backuptofile_Android");
                }

                @Override
                public void btn2Click() {

                }

                @Override
                public void close() {

                }
            });
            exportHintDialog.setContent(getString(R.string.export_tip_content));
        }

        if (!exportHintDialog.isShowing()) {
            exportHintDialog.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public final void handleBackPress() {
        // The backup prompt appears only when MfaBackupUtils asks for one and the list has at
        // least one account; otherwise the activity finishes at once.
        boolean needBackup = MfaBackupUtils.isShowBackupTip();
        int mfaCount = getOtpListAdapter().getItemCount();
        if (needBackup && mfaCount > 0) {
            backupTipDialog = CommonDialog.create(this, backupTipDialog, null, getString(R.string.backup_tip_content), getString(R.string.backup_later), null, getString(R.string.backup_imm), new CommonDialog.DialogListener() {
                @Override
                public void buttonLClick() {
                    super.buttonLClick();
                    // "Later" records the backup time and then leaves; "now" opens the export hint
                    // and keeps the activity open.
                    MfaBackupUtils.setMfaBackupLastTime();
                    finish();
                }

                @Override
                public void buttonRClick() {
                    super.buttonRClick();
                    showExportHint();
                }
            });
            backupTipDialog.setBtnLTextColor(getColor(R.color.text));
            backupTipDialog.setBtnRTextColor(getColor(R.color.link));
            backupTipDialog.show();
        } else {
            finish();
        }
    }

    public final void showMoreMenu() {
        if (moreMenu == null) {
            // The popup menu is built once, on the first tap of the more button; action 1 opens
            // the export hint and action 2 starts the import path.
            moreMenu = new ActionViewImpl(this, false, 2, -10, 0, 2, 2);
            ActionItem actionItem1 = new ActionItem(1, getString(R.string.export_account),
                    ContextCompat.getDrawable(this, R.drawable.ic_export_mfa));
            ActionItem actionItem2 = new ActionItem(2, getString(R.string.import_account),
                    ContextCompat.getDrawable(this, R.drawable.ic_import_mfa));
            moreMenu.setRootViewBackground(ContextCompat.getDrawable(this, R.drawable.bg_actionbar));
            moreMenu.addActionItem(actionItem1);
            moreMenu.addActionItem(actionItem2, false);
            actionItemClickListener = new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase viewBase, int position, int actionId) {
                    if (1 == actionId) {
                        showExportHint();
                        TrackUtils.count("MFA", "backup_titlebar");
                    } else if (2 == actionId) {
                        checkStoragePermission();
                        TrackUtils.count("MFA", "recovery_titlebar");
                    }
                }
            };
            moreMenu.setOnActionItemClickListener(actionItemClickListener);
        }
        if (moreMenu != null) {
            moreMenu.show(moreButton);
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the adapter, so a row can start a drag through the helper attached in
        // getOtpListAdapter.
        itemTouchHelper.startDrag(viewHolder);
    }

    public final void openFilePicker() {
        try {
            Intent intent = new Intent(this, FilePickerActivity.class);
            // The picker allows picking a single file and no folder creation; if no activity can
            // handle the intent, the catch shows a toast instead.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.MODE", 0);
            startActivityForResult(intent, FILE_PICKER_REQUEST);
        } catch (ActivityNotFoundException e) {
            AliyunUI.showNewToast(getString(R.string.file_manager_open_error), 2);
        }
    }

    public final void importAccounts(ArrayList<OtpAccount> importList) {
        // A null or empty parse result shows the "nothing to import" toast and never opens the
        // import screen.
        if (importList == null || importList.isEmpty()) {
            AliyunUI.showToast(getString(R.string.import_account_empty));
            return;
        }
        Intent intent = new Intent(this, ImportMfaActivity.class);
        ArrayList<OtpAccount> allAccount = new ArrayList<>();
        // Both the existing accounts and the parsed ones go to ImportMfaActivity, which returns
        // its chosen list under RESULT_IMPORT_ACCOUNT_LIST for the IMPORT_ACCOUNT_REQUEST branch.
        allAccount.addAll(adapter.getAccounts());
        intent.putParcelableArrayListExtra(ImportMfaActivity.PARAM_EXIST_ACCOUNT_LIST, allAccount);
        intent.putParcelableArrayListExtra(ImportMfaActivity.PARAM_IMPORT_ACCOUNT_LIST, importList);
        startActivityForResult(intent, IMPORT_ACCOUNT_REQUEST);
    }
}
