/*
 * Lets the user pick OTP accounts from a list passed in the intent and export them to a chosen
 * directory. The list runs in multiple-choice mode, and every selection change, from a row tap or
 * the select-all box, goes through updateSelectionState, which enables the export button, shows
 * the count and caches the chosen accounts in selectedAccounts. The export button opens a
 * directory picker, first asking for storage write permission below API 30. When the picker
 * returns, MfaBackupUtils writes the cached accounts, a result dialog or failure toast appears and
 * the outcome is logged. List positions sit one above adapter indices, and each conversion adds or
 * subtracts one.
 */
package com.alibaba.aliyun.module.security.otp;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.PermissionUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ExportMfaActivity extends AliyunListActivity<ExportMfaAdapter> implements EasyPermissions.PermissionCallbacks, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "ExportMfaActivity";
    /**
     * Intent extra holding the ArrayList of OtpAccount parcelables read in onCreate.
     */
    public static final String PARAM_ALL_ACCOUNT_LIST = "param_all_account_list";
    /**
     * The two request codes tell the permission request and the picker result apart.
     */
    public static final int REQUEST_CODE_PERMISSION = 0xAA;
    public static final int REQUEST_CODE_FILE_PICKER = 0xAB;

    public KAliyunHeader2 header;
    public CommonDialog resultDialog = null;
    public ExportMfaAdapter adapter;
    public ArrayList<OtpAccount> allAccounts;
    /**
     * Set by updateSelectionState; onActivityResult exports exactly this list, so it reflects the
     * last selection change.
     */
    public ArrayList<OtpAccount> selectedAccounts;

    public View exportButton;
    public CheckBox checkAll;
    public TextView selectCountText;

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export_mfa;
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void getRefreshResultList() {
        // No loading happens: the refresh binds the accounts passed in the intent, and the footer
        // is hidden because getMoreResultList loads nothing.
        adapter.setList(allAccounts);
        showResult();
        hideFooter();
    }

    @Override
    public ExportMfaAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ExportMfaAdapter(this);
        }

        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The ListView has already toggled the row's checked state before this callback, so the
        // checkbox is synced to it, rows are rebound and the selection state recomputed.
        if (mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(mContentListView.isItemChecked(position));
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    public final ArrayList<OtpAccount> getCheckedAccounts() {
        SparseBooleanArray checkedState = mContentListView.getCheckedItemPositions();
        ArrayList<OtpAccount> items = new ArrayList<>();
        if (checkedState != null) {
            for (int i = 0; i < checkedState.size(); i++) {
                // List positions are one above adapter indices, so position 1 maps to account 0.
                // The array can hold false for rows that were unchecked, which is why valueAt is
                // tested.
                int position = checkedState.keyAt(i) - 1;
                if (checkedState.valueAt(i)) {
                    items.add(adapter.getList().get(position));
                }
            }
        }
        return items;
    }

    @Override
    public int getStyle() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; an empty or null selection ends without a
        // message, and only the first Uri is used.
        if (requestCode == REQUEST_CODE_FILE_PICKER && resultCode == RESULT_OK) {
            List<Uri> list = Utils.getSelectedFilesFromResult(data);
            if (list == null || list.size() == 0 || list.get(0) == null) {
                return;
            }
            //转成File
            Uri uri = list.get(0);
            final File file = Utils.getFileForUri(this, uri);
            File exportFile = MfaBackupUtils.getExportFile(this, file);
            // A null export file is treated as a failure and reported and logged like a failed
            // write.
            if (exportFile != null) {
                // Save to file
                boolean result = MfaBackupUtils.exportMFA(this, selectedAccounts, exportFile);
                if (result) {
                    String msg = getString(R.string.mfa_export_success_path) + file.getAbsolutePath() + "\n"
                            + getString(R.string.mfa_export_success_file) + exportFile.getName();
                    // The left button only closes the screen; the right one opens a file picker at
                    // the chosen directory and then closes this screen.
                    resultDialog = CommonDialog.create(this, resultDialog, null, msg,
                            getString(R.string.mfa_export_success_i_known),
                            null,
                            getString(R.string.mfa_export_success_goto_view),
                            new CommonDialog.DialogListener() {
                                @Override
                                public void buttonLClick() {
                                    super.buttonLClick();
                                    finish();
                                }

                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    openFilePickerAt(file);
                                    finish();
                                }
                            });
                    resultDialog.setBtnLTextColor(getColor(R.color.text));
                    resultDialog.setBtnRTextColor(getColor(R.color.link));
                    if (!resultDialog.isShowing()) {
                        resultDialog.show();
                    }
                    // The backup flag is set only after a successful write.
                    MfaBackupUtils.setMfaBackupFlag();
                    //打点
                    logExportResult(true);
                } else {
                    AliyunUI.showToast(getString(R.string.export_fail));
                    //打点
                    logExportResult(false);
                }
            } else {
                AliyunUI.showToast(getString(R.string.export_fail));
                //打点
                logExportResult(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox checkBox = (CheckBox) buttonView;
        boolean allChecked = checkBox.isChecked();
        // Adapter index i is list position i + 1, the offset getCheckedAccounts removes again;
        // with three accounts, positions 1 to 3 are set.
        if (allChecked) {
            for (int i = 0; i < allAccounts.size(); i++) {
                mContentListView.setItemChecked(i + 1, true);
            }
        } else {
            for (int i = 0; i < allAccounts.size(); i++) {
                mContentListView.setItemChecked(i + 1, false);
            }
        }
        // Rows are rebound so their checkboxes show the new states, then the button, count and
        // cached selection are brought in line.
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exportButton = findViewById(R.id.export);
        checkAll = (CheckBox) findViewById(R.id.checkall);
        selectCountText = (TextView) findViewById(R.id.select_count);

        header = (KAliyunHeader2) findViewById(R.id.header);
        header.setTitle(getString(R.string.select_export_mfa_account));
        header.showLeft();
        header.setLeftButtonClickListener(v -> onHeaderLeftClick(v));

        // Read before doRefresh, since getRefreshResultList binds this list; choice mode is set
        // before the refresh so the adapter draws checkboxes from the first bind.
        allAccounts = getIntent().getParcelableArrayListExtra(PARAM_ALL_ACCOUNT_LIST);
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mPullContentListView.setDividerDrawable(null);

        removeFooter();
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Android 11 及以上直接打开文件选择器
                if (Build.VERSION.SDK_INT >= 30) {
                    openDirectoryPicker();
                } else {
                    // Below API 30 the picker opens only once WRITE_EXTERNAL_STORAGE is held;
                    // otherwise EasyPermissions asks and later calls onPermissionsGranted or
                    // onPermissionsDenied.
                    if (EasyPermissions.hasPermissions(ExportMfaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openDirectoryPicker();
                    } else {
                        EasyPermissions.requestPermissions(ExportMfaActivity.this, ExportMfaActivity.this.getString(R.string.need_storage_permission), REQUEST_CODE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        });

        // With no accounts the select-all box stays disabled.
        if (allAccounts == null || allAccounts.isEmpty()) {
            checkAll.setEnabled(false);
        } else {
            checkAll.setEnabled(true);
        }
        checkAll.setOnCheckedChangeListener(this);

        // Stays disabled until updateSelectionState sees at least one checked account.
        exportButton.setEnabled(false);

        doRefresh();
        mPullContentListView.setPullToRefreshEnabled(false);

        //去掉分割线
        mPullContentListView.setDividerDrawable(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void onHeaderLeftClick(View view) {
        finish();
    }

    private void updateSelectionState() {

        ArrayList<OtpAccount> checkedAccounts = getCheckedAccounts();
        int count = checkedAccounts.size();

        if (count > 0) {
            exportButton.setEnabled(true);
        } else {
            exportButton.setEnabled(false);
        }
        selectCountText.setText(getString(R.string.mfa_select_prefix, count));
        int total = adapter.getCount();
        if (total > 0) {
            checkAll.setEnabled(true);
        } else {
            checkAll.setEnabled(false);
        }
        // The listener is detached while the box is set in code; otherwise onCheckedChanged would
        // fire and check or uncheck every row, wiping a partial selection. Example: with three
        // accounts and two checked the box is cleared, with all three it is checked, and an empty
        // list with nothing checked also counts as all checked.
        checkAll.setOnCheckedChangeListener(null);
        if (adapter.getCount() == count) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        checkAll.setOnCheckedChangeListener(this);
        // Cached for onActivityResult, which exports this list.
        selectedAccounts = checkedAccounts;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            openDirectoryPicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever the request code, sends the user to the permission settings prompt.
        PermissionUtils.gotoOpenPermission(this, ExportMfaActivity.this.getString(R.string.external_storage_permission_setting));
    }

    /**
     * 打开文件选择器并定位到指定目录
     */
    public final void openFilePickerAt(File file) {
        Intent intent = new Intent(this, FilePickerActivity.class);
        // Started without waiting for a result, at the export directory, in file mode with
        // single-click selection and no directory creation.
        intent.putExtra("nononsense.intent.START_PATH", file.getPath());
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);

        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        intent.putExtra("nononsense.intent.SINGLE_CLICK", true);

        // 0 for files, 1 for dirs.
        intent.putExtra("nononsense.intent.MODE", 0);

        startActivity(intent);
    }

    /**
     * 打开文件选择器
     */
    public final void openDirectoryPicker() {
        Intent intent = new Intent(this, FilePickerActivity.class);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // Directory mode with folder creation allowed; the result returns to onActivityResult
        // under REQUEST_CODE_FILE_PICKER.
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        // 0 for files, 1 for dirs.
        intent.putExtra("nononsense.intent.MODE", 1);

        startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
    }

    private void logExportResult(boolean status) {
        LogParams param = new LogParams();
        param.setBizName("MFA");
        param.setClassName(TAG);
        param.setMethodName("mfaExport");
        // Status is "1" for success and "0" for failure.
        param.setStatus(status ? "1" : "0");
        SLSLog.addLog(param);
    }
}
