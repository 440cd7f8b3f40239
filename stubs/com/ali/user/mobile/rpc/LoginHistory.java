// Stand-in for the login SDK's remembered sign-ins (com.ali.user.mobile.rpc.LoginHistory): the accounts and which one was
// used last.
package com.ali.user.mobile.rpc;

import java.util.ArrayList;
import java.util.List;

public class LoginHistory {
    public List<HistoryAccount> accountHistory = new ArrayList<>();
    public int index = -1;
}
