/*
 * Feeds a list view with saved login sessions. Each row shows the session's email, or its nick
 * when the email is empty, masked by StringUtil.hideAccount. It also shows a round avatar and a
 * check mark on the session of the user now logged in. Avatars come from the in-memory cache keyed
 * by the MD5 of the picture link; on a miss a LoadSessionImageTask is run through
 * CoordinatorWrapper with the row position.
 */
package com.taobao.android.membercenter.account.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.login.ui.helper.LoadSessionImageTask;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.MD5Util;
import com.ali.user.mobile.utils.StringUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.membercenter.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

  private Context mContext;
  private List<SessionModel> mListAccounts;

  public AccountAdapter(Context mContext, List<SessionModel> list) {
    this.mContext = mContext;
    // The list is copied, so later changes to the caller's list don't reach the adapter; a null
    // list throws here.
    mListAccounts = new ArrayList<SessionModel>(list);
  }

  public int getCount() {
    return mListAccounts != null ? mListAccounts.size() : 0;
  }

  public Object getItem(int position) {
    return mListAccounts != null && position >= 0 && position < mListAccounts.size() ? mListAccounts.get(position) : null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = mInflater.inflate(R.layout.com_ali_user_multiaccount_list_item_layout, null);
    }
    // Any failure while binding is printed and the row is still returned, keeping whatever a
    // recycled view last showed.
    try {
      TextView textView = (TextView) convertView.findViewById(R.id.account_item_userinput);
      SessionModel sessionModel = mListAccounts.get(position);
      textView.setText(StringUtil.hideAccount(getAccount(sessionModel)));
      //icon
      CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.account_list_left);
      // With no link the avatar is cleared, so a recycled row shows no other account's picture.
      if (!TextUtils.isEmpty(sessionModel.headPicLink)) {
        Bitmap bitmap = ImageUtil.getBitmapFromMemoryCache(MD5Util.getMD5(sessionModel.headPicLink));
        if (bitmap != null) {
          avatar.setImageBitmap(bitmap);
        } else {
          // The task gets the avatar view, the whole session list and this row's position as its
          // argument.
          LoadSessionImageTask loadSessionImageTask = new LoadSessionImageTask(avatar, mListAccounts);
          new CoordinatorWrapper<>().execute(loadSessionImageTask, new Integer[]{position});
        }
      } else {
        avatar.setImageDrawable(null);
      }
      ImageView imageView = (ImageView) convertView.findViewById(R.id.account_list_right);
      //当前账号加入对勾
      if (AccountHelper.isCurrentLoginUser(sessionModel)) {
        imageView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE, not GONE, so the check mark's space is kept on every row.
        imageView.setVisibility(View.INVISIBLE);
      }
    } catch (Throwable throwable) {
      ThrowableExtension.printStackTrace(throwable);
    }
    return convertView;
  }

  /**
   * Email takes priority over nick; when both are empty the nick value is returned as is.
   */
  protected String getAccount(SessionModel session) {
    String showAccount = session.email;
    if (TextUtils.isEmpty(showAccount)) {
      showAccount = session.nick;
    }
    return showAccount;
  }
}
