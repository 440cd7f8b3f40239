// Stand-in for the account centre's list row (com.taobao.android.membercenter.account.AccountListItem): one signed-in account.
package com.taobao.android.membercenter.account;

import java.io.Serializable;

public class AccountListItem implements Serializable {
    public String userId;
    public String nick;
    public String headImg;
    public boolean current;
}
