/*
 * Lets the user pick which accounts from an imported list to add next to the accounts already
 * present, and returns the picks to the caller. The two incoming lists come from the launching
 * intent. populateList sorts the import into three groups: names repeated within the import, names
 * that clash with an existing account, and new names. It hands the wrapped rows to the adapter.
 * Row clicks and the select-all box both change the ListView's multiple-choice state, and
 * updateSelectionState rebuilds selectedList from it. On confirm, buildRenamedAccounts gives every
 * pick a unique name, a dialog asks for confirmation, and returnResult sends the renamed list back
 * with RESULT_OK.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportMfaActivity extends AliyunListActivity<ImportMfaAdapter> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys: the caller passes the accounts to import and the accounts already held,
     * and reads the chosen, renamed accounts back under the result key.
     */
    public static String PARAM_IMPORT_ACCOUNT_LIST = "param_import_account_list";
    public static String PARAM_EXIST_ACCOUNT_LIST = "param_exist_account_list";
    public static String RESULT_IMPORT_ACCOUNT_LIST = "result_import_account_list";

    public ArrayList<OtpAccount> importList;
    public ArrayList<OtpAccount> existList;

    public KAliyunHeader2 header;

    public ImportMfaAdapter adapter;

    public View confirmButton;

    public CheckBox checkAll;

    public TextView selectCount;

    /**
     * Accounts currently checked in the list, rebuilt on every selection change; the confirm
     * handler reads it.
     */
    public ArrayList<OtpAccount> selectedList;

    /**
     * Selected accounts with clash-free names, built on each confirm click and sent back by
     * returnResult.
     */
    public ArrayList<OtpAccount> resultList;

    public ImportMfaConfirmDialog confirmDialog;

    public CommonDialog commonDialog;

    public int renamedCount = 0;//有同名重命名的个数

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_mfa;
    }

    @Override
    public void getRefreshResultList() {
        showResult();
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getStyle() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, null);
    }

    /**
     * Syncs the controls with the list's checked rows: the confirm button is enabled only when
     * something is checked, select-all only when there are rows, and the counter text gets the
     * number checked.
     */
    private void updateSelectionState() {
        selectedList = getCheckedAccounts();
        int checkedCount = selectedList.size();
        if (selectedList != null && checkedCount > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        selectCount.setText(getString(R.string.mfa_select_prefix, checkedCount));

        if (adapter.getCount() > 0) {
            checkAll.setEnabled(true);
        } else {
            checkAll.setEnabled(false);
        }

        // The listener is detached while select-all is set from code; otherwise setChecked would
        // call onCheckedChanged, which would re-check or clear every row and undo a single
        // deselection.
        checkAll.setOnCheckedChangeListener(null);
        // Example: with 3 rows all checked the box shows checked; unchecking one row gives 2 of 3,
        // so it is cleared.
        if (checkedCount == adapter.getCount()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        checkAll.setOnCheckedChangeListener(this);

    }

    /**
     * Maps the ListView's checked positions back to the wrapped accounts in the adapter.
     */
    private ArrayList<OtpAccount> getCheckedAccounts() {
        SparseBooleanArray checkedArray = mContentListView.getCheckedItemPositions();
        ArrayList<OtpAccount> items = new ArrayList<OtpAccount>();
        if (checkedArray != null) {
            for (int pos = 0; pos < checkedArray.size(); pos++) {
                int position = checkedArray.keyAt(pos);
                // Get the checked status of the current item
                boolean value = checkedArray.valueAt(pos);
                // list positions are shifted by one against the adapter
                position = position - 1;
                // The ListView keeps entries with value false for rows that were unchecked, so
                // only true entries count.
                if (value) {
                    items.add(adapter.getList().get(position).account);
                }
            }
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        header = findViewById(R.id.header);
        confirmButton = findViewById(R.id.import_confirm);
        checkAll = findViewById(R.id.checkall);
        selectCount = findViewById(R.id.select_count);

        header.setTitle(getString(R.string.select_import_mfa_account));
        header.showLeft();
        header.setLeftButtonClickListener(view -> {
            onHeaderBackClick(view);
        });

        Intent intent = getIntent();

        importList = intent.getParcelableArrayListExtra(PARAM_IMPORT_ACCOUNT_LIST);
        existList = intent.getParcelableArrayListExtra(PARAM_EXIST_ACCOUNT_LIST);

        // Multiple-choice mode is what makes the ListView keep checked positions, which
        // getCheckedAccounts and the adapter read.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mPullContentListView.setDividerDrawable(null);

        removeFooter();

        populateList();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList == null || selectedList.size() <= 0) {
                    return;
                }
                // Renaming is recomputed on every click from the current selection, and this call
                // also resets renamedCount.
                resultList = buildRenamedAccounts();
                // If any pick was renamed, a dialog lists the final names and how many changed;
                // otherwise a plain dialog asks to import the selected count. Either dialog calls
                // returnResult only from its confirm button.
                if (renamedCount > 0) {
                    if (confirmDialog == null) {
                        confirmDialog = new ImportMfaConfirmDialog(ImportMfaActivity.this);
                        confirmDialog.setListener(new ImportMfaConfirmDialog.DialogListener() {
                            @Override
                            public void confirm() {
                                returnResult();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                    // The dialog is reused across clicks, so its list and text are refreshed here
                    // each time.
                    confirmDialog.setMfaList(resultList, renamedCount);
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }

                } else {
                    // Rebuilt on a click while hidden, so the message shows the current count.
                    if (commonDialog != null && !commonDialog.isShowing()) {
                        commonDialog = null;
                    }
                    if (commonDialog == null) {
                        commonDialog = CommonDialog.create(ImportMfaActivity.this, commonDialog, null,
                                String.format(getString(R.string.continue_import_confirm_desc), selectedList.size()),
                                getString(R.string.action_cancel), null, getString(R.string.continue_import),
                                new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonRClick() {
                                        super.buttonRClick();
                                        returnResult();
                                    }
                                }
                        );
                        commonDialog.setBtnRTextColor(getColor(R.color.text_primary));
                    }
                    if (!commonDialog.isShowing()) {
                        commonDialog.show();
                    }
                }
            }
        });
        checkAll.setOnCheckedChangeListener(this);
        mPullContentListView.setPullToRefreshEnabled(false);
        mPullContentListView.setDividerDrawable(null);
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // In multiple-choice mode the ListView has already toggled the row's checked state before
        // this callback, so the row's checkbox only mirrors it.
        if (mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            cb.setChecked(mContentListView.isItemChecked(position));
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
    }

    private void onHeaderBackClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Adapter row i sits at list position i + 1, so with 2 rows, positions 1 and 2 are set.
        boolean go = ((CheckBox) buttonView).isChecked();
        if (go) {
            for(int i = 0; i < adapter.getCount(); i++) {
                mContentListView.setItemChecked(i + 1, true);
            }
        } else {
            for(int i = 0; i < adapter.getCount(); i++) {
                mContentListView.setItemChecked(i + 1, false);
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * Builds rows in a fixed order: repeated-within-import accounts first with status -1, then
     * accounts clashing with existing names with -2, then new accounts with 0. Null or empty
     * groups add nothing.
     */
    public final List<OtpAccountWrapper> wrapAccounts(List<OtpAccount> error,
            List<OtpAccount> review, List<OtpAccount> newlist) {
        List<OtpAccountWrapper> result = new ArrayList<OtpAccountWrapper>();
        if (error != null && error.size() > 0) {
            for (OtpAccount item : error) {
                OtpAccountWrapper wrapper = new OtpAccountWrapper();
                wrapper.account = item;
                wrapper.status = -1;
                result.add(wrapper);
            }
        }
        if (review != null && review.size() > 0) {
            for (OtpAccount item : review) {
                OtpAccountWrapper wrapper = new OtpAccountWrapper();
                wrapper.account = item;
                wrapper.status = -2;
                result.add(wrapper);
            }
        }
        if (newlist != null && newlist.size() > 0) {
            for (OtpAccount item : newlist) {
                OtpAccountWrapper wrapper = new OtpAccountWrapper();
                wrapper.account = item;
                wrapper.status = 0;
                result.add(wrapper);
            }
        }
        return result;
    }

    /**
     * Gives each selected account a name unused by existing accounts and by earlier picks,
     * appending _1, _2 and so on until the name is free, and counts how many changed. Example:
     * with existing {a} and picks a, a, the first becomes a_1; the second skips a and a_1 and
     * becomes a_2, so renamedCount is 2. The copies carry only name, time and secret, and come
     * back in HashMap order, not selection order.
     */
    public final ArrayList<OtpAccount> buildRenamedAccounts() {
        Set<String> allExistName = new HashSet<String>();
        // A missing existList is treated as empty, as populateList does.
        for (OtpAccount account : existList != null ? existList : new ArrayList<OtpAccount>()) {
            if (account == null) {
                continue;
            }
            allExistName.add(account.accountName);
        }

        Map<String, OtpAccount> importListHashMap = new HashMap<String, OtpAccount>();
        renamedCount = 0;
        for (OtpAccount account : selectedList) {
            if (account == null) {
                continue;
            }
            String origin = account.accountName;
            String newName = origin;
            int index = 1;
            boolean renamed = false;
            while (allExistName.contains(newName) || importListHashMap.containsKey(newName)) {
                newName = origin + "_" + index;
                index++;
                renamed = true;
            }

            OtpAccount item = new OtpAccount();
            item.accountName = newName;
            item.time = account.time;
            item.secret = account.secret;
            importListHashMap.put(newName, item);
            if (renamed) {
                renamedCount++;
            }
        }
        return new ArrayList<OtpAccount>(importListHashMap.values());
    }

    /**
     * Sorts the import into rows for the list. Example: import x, y, y, z with existing z. z
     * clashes and goes to reviews. Of x, y, y, both y entries go to the first group, with the
     * later copy first, and only x stays new, giving rows y, y, z, x. Null entries are dropped. An
     * empty import returns before the adapter is filled.
     */
    public final void populateList() {
        if (importList == null || importList.size() == 0) {
            return;
        }
        Map<String, OtpAccount> importListHashMap = new HashMap<String, OtpAccount>();
        List<OtpAccount> duplicated = new ArrayList<OtpAccount>();
        List<OtpAccount> reviews = new ArrayList<OtpAccount>();
        List<OtpAccount> unreviews = new ArrayList<OtpAccount>();

        Set<String> allExistName = new HashSet<String>();
        if (existList != null && existList.size() > 0) {
            for (OtpAccount account : existList) {
                if (account == null) {
                    continue;
                }
                allExistName.add(account.accountName);
            }
        }

        for (OtpAccount account : importList) {
            if (account == null) {
                continue;
            }
            if (allExistName.contains(account.accountName)) {
                reviews.add(account);
            } else {
                unreviews.add(account);
            }
        }

        List<OtpAccount> reviewItems = new ArrayList<OtpAccount>();
        for (OtpAccount account : unreviews) {
            if (account == null) {
                continue;
            }
            OtpAccount exists = importListHashMap.get(account.accountName);
            if (exists == null) {
                importListHashMap.put(account.accountName, account);
                continue;
            }
            duplicated.add(account);
            // Each extra copy joins duplicated right away; the first copy, kept in the map, is
            // noted only once and appended after them.
            if (!reviewItems.contains(exists)) {
                reviewItems.add(exists);
            }
        }

        // Repeated names leave the map, so what remains are names that appear exactly once.
        for(OtpAccount item : reviewItems) {
            importListHashMap.remove(item.accountName);
        }

        duplicated.addAll(reviewItems);

        unreviews.clear();
        unreviews.addAll(importListHashMap.values());

        List<OtpAccountWrapper> items =  wrapAccounts(duplicated, reviews, unreviews);

        adapter.setList(items);
        hideFooter();
        doRefresh();
    }

    /**
     * Sends resultList, not selectedList, so the caller gets the renamed copies.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(RESULT_IMPORT_ACCOUNT_LIST, resultList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public ImportMfaAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ImportMfaAdapter(this);
        }
        return adapter;
    }
}
