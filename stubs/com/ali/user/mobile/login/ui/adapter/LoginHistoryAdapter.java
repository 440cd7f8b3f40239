// Stand-in for the login SDK's remembered-accounts list (com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter): one
// row per account (masked name, the account in the row's tag), filtered by the typed prefix.
package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.AccountUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryAdapter<T> extends BaseAdapter implements Filterable {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    private List<HistoryAccount> accounts;
    private List<HistoryAccount> shown;
    private boolean filterSiteFlag;
    private int filterSite = -1;
    private FilterCountListener filterCountListener;
    private Filter filter;

    public LoginHistoryAdapter(Context context, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, List<HistoryAccount> accounts) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.accounts = accounts == null ? new ArrayList<HistoryAccount>() : accounts;
        this.shown = new ArrayList<>(this.accounts);
    }

    /** With the flag set, only accounts of the site given to setFilterSite are listed. */
    public void setFilterSiteFlag(boolean flag) {
        filterSiteFlag = flag;
    }

    public void setFilterSite(int site) {
        filterSite = site;
    }

    public void setFilterCountListener(FilterCountListener listener) {
        filterCountListener = listener;
    }

    public void afterDeleteHistory(List<HistoryAccount> remaining) {
        accounts = remaining == null ? new ArrayList<HistoryAccount>() : remaining;
        shown = new ArrayList<>(accounts);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public HistoryAccount getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setId(R.id.name);
        HistoryAccount account = getItem(position);
        row.setText(AccountUtil.hideAccount(account.userInputName));
        row.setTag(account);
        row.setOnClickListener(clickListener);
        row.setOnLongClickListener(longClickListener);
        return row;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    List<HistoryAccount> matched = new ArrayList<>();
                    String p = prefix == null ? "" : prefix.toString();
                    for (HistoryAccount account : accounts) {
                        if (filterSiteFlag && account.loginSite != filterSite) {
                            continue;
                        }
                        String name = account.userInputName == null ? "" : account.userInputName;
                        if (p.isEmpty() || name.startsWith(p) || AccountUtil.hideAccount(name).startsWith(p)) {
                            matched.add(account);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matched;
                    results.count = matched.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shown = (List<HistoryAccount>) results.values;
                    if (filterCountListener != null) {
                        filterCountListener.onFilterCount(results.count);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return resultValue instanceof HistoryAccount
                            ? AccountUtil.hideAccount(((HistoryAccount) resultValue).userInputName) : "";
                }
            };
        }
        return filter;
    }
}
