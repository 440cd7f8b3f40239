/*
 * Shows saved login sessions in a ListView, one row per SessionModel, extending the base
 * NewAccountAdapter. Each row shows a display name, an avatar and a "more" icon. The name comes
 * from getAccount's fallback chain. The avatar comes from an in-memory bitmap cache, or else from
 * an asynchronous LoadImageTask. The "more" icon depends on the injected AccountService and on
 * whether the row is the current login user. The count and item lookups read the same sessions
 * list that getView binds, so that list must not change between them.
 */
package com.alibaba.aliyun.module.account.taobao;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.LoadImageTask;
import com.ali.user.mobile.utils.MD5Util;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.taobao.android.membercenter.account.adapter.AccountHelper;
import com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter;

import java.util.List;

public class AliyunAccountAdapter extends NewAccountAdapter {

    public Context context;
    public List<SessionModel> sessions;
    public AccountService accountService;

    public AliyunAccountAdapter(Context context, ListView listView, List<SessionModel> sessions, AccountService accountService) {
        super(context, listView, sessions);

        this.context = context;
        this.sessions = sessions;
        this.accountService = accountService;
    }

    @Override
    public String getAccount(SessionModel data) {
        // The display name is the first non-empty value in this order: email, nick, loginPhone,
        // showLoginId. For example, an empty email and nick "abc" gives "abc". If all four are
        // empty, the last value is returned as it is, which may be empty or null.
        String userName = data.email;
        if (TextUtils.isEmpty(userName)) {
            userName = data.nick;
        }
        if (TextUtils.isEmpty(userName)) {
            userName = data.loginPhone;
        }
        if (TextUtils.isEmpty(userName)) {
            userName = data.showLoginId;
        }
        return userName;
    }

    @Override
    public int getCount() {
        // A null session list counts as zero rows instead of throwing.
        if (sessions != null) {
            return sessions.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // An out-of-range position or a null list gives null rather than an
        // IndexOutOfBoundsException.
        if (sessions != null && position >= 0 && position < sessions.size()) {
            result = sessions.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a session when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused. A new row is inflated without a parent, so layout params from
        // the parent are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_aliyun_account_list, null);
        }

        // Any Throwable during binding is printed and swallowed, so the row is still returned,
        // possibly only partly bound.
        try {
            TextView account = (TextView) convertView.findViewById(R.id.account_item_userinput);
            SessionModel model = sessions.get(position);
            account.setText(getAccount(model));

            ImageView head = (AliyunImageView) convertView.findViewById(R.id.account_list_left);

            String headUrl = model.headPicLink;
            if (!TextUtils.isEmpty(headUrl)) {
                // The memory cache is keyed by the MD5 of the avatar URL, not by the URL itself.
                String accPath = MD5Util.getMD5(headUrl);
                Bitmap head2 = ImageUtil.getBitmapFromMemoryCache(accPath);

                if (head2 != null) {
                    head.setImageBitmap(head2);
                } else {
                    // If the position is still inside the list, the URL is loaded asynchronously
                    // into the view. Otherwise head2, which is null on this branch, is set, which
                    // clears the image.
                    if (sessions != null && sessions.size() > position) {
                        LoadImageTask loadImageTask = new LoadImageTask(
                                DataProviderFactory.getApplicationContext(),
                                head,
                                "HeadImages",
                                160);
                        loadImageTask.execute(sessions.get(position).headPicLink);
                    } else {
                        head.setImageBitmap(head2);
                    }
                }
            } else {
                // With no avatar URL the image is cleared, so a recycled row does not keep the
                // previous session's avatar.
                head.setImageDrawable(null);
            }

            ImageView more = (ImageView) convertView.findViewById(R.id.account_list_right);
            // While a logged-in sub-user is active, the icon is hidden on every row. Otherwise it
            // is shown only on the row that AccountHelper reports as the current login user.
            if (accountService.isLogin() && accountService.isSubuser()) {
                more.setVisibility(View.INVISIBLE);
            } else {
                if (AccountHelper.isCurrentLoginUser(model)) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return convertView;
    }
}
