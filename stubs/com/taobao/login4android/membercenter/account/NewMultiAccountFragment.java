// Stand-in for the login SDK's remembered-accounts page (com.taobao.login4android.membercenter.account.NewMultiAccountFragment):
// lists the saved sessions; a tap switches to the account, a long press offers to forget it, "add" opens the sign-in page.
package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.navigation.NavigatorManager;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewMultiAccountFragment extends Fragment {
    /** The sign-in page's extra that names the account to sign in with. */
    public static final String EXTRA_ACCOUNT = "account";

    protected Activity mAttachedActivity;
    protected ListView mAccountListView;
    protected List<SessionModel> mListAccounts = new ArrayList<>();
    protected NewAccountAdapter mAdapter;
    private ProgressDialog progress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity;
    }

    public int getLayoutContent() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        initViews(view);
        mListAccounts.clear();
        mListAccounts.addAll(SecurityGuardManagerWraper.getSessionListFromFile().sessionModels);
        if (mAccountListView != null) {
            initAdapter();
            mAccountListView.setOnItemClickListener((parent, row, position, id) -> doChange(position));
            mAccountListView.setOnItemLongClickListener((parent, row, position, id) -> doDelete(position));
        }
        return view;
    }

    public void initViews(View view) {
    }

    public void initAdapter() {
        mAdapter = new NewAccountAdapter(mAttachedActivity, mAccountListView, mListAccounts);
        mAccountListView.setAdapter(mAdapter);
    }

    /** Switches to the account through the sign-in page. */
    public void doChange(int position) {
        toLoginWithTarget(mListAccounts.get(position));
    }

    public boolean doDelete(int position) {
        showBottomMenu(position);
        return true;
    }

    /** Asks whether to forget the account; a yes drops its saved session. */
    public void showBottomMenu(final int position) {
        final SessionModel account = mListAccounts.get(position);
        new AlertDialog.Builder(mAttachedActivity)
                .setTitle(account.nick)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> forget(account))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void forget(SessionModel account) {
        try {
            HistoryAccount saved = SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(account.userId));
            SecurityGuardManagerWraper.removeHistoryAccount(saved);
        } catch (NumberFormatException ignored) {
        }
        mListAccounts.remove(account);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void showProgress(String message) {
        dismissProgress();
        progress = ProgressDialog.show(mAttachedActivity, null, message, true, false);
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }

    public void toast(String message, int duration) {
        Context context = mAttachedActivity != null ? mAttachedActivity : getContext();
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /** Opens the sign-in page for this account. */
    public void toLoginWithTarget(SessionModel account) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT, account == null ? null : account.nick);
        NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, UserLoginActivity.PAGE_PWD_LOGIN, args);
    }

    /** Opens the sign-in page for the signed-in account; closes this page if asked. */
    public void toLoginWithCurrent(boolean finishPage) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT, Login.getNick());
        NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, UserLoginActivity.PAGE_PWD_LOGIN, args);
        if (finishPage && mAttachedActivity != null) {
            mAttachedActivity.finish();
        }
    }

    /** "Add": signs in with another account. */
    public void doAddThing() {
        NavigatorManager.getInstance().navToLoginPage(mAttachedActivity, UserLoginActivity.PAGE_PWD_LOGIN, new Bundle());
    }
}
