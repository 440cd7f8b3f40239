// Stand-in for the login SDK's remembered-accounts list adapter (com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter):
// one row per saved session, showing its account name.
package com.taobao.login4android.membercenter.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionModel;

import java.util.List;

public class NewAccountAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final ListView mListView;
    protected final List<SessionModel> mList;

    public NewAccountAdapter(Context context, ListView listView, List<SessionModel> list) {
        mContext = context;
        mListView = listView;
        mList = list;
    }

    /** The name a row shows: the nick, else the e-mail. */
    public String getAccount(SessionModel data) {
        return TextUtils.isEmpty(data.nick) ? data.email : data.nick;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        row.setText(getAccount(mList.get(position)));
        return row;
    }
}
