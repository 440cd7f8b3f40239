// Stand-in for the login SDK's account list entry (com.taobao.login4android.membercenter.account.AccountListComponent):
// opens the remembered-accounts page.
package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AccountListComponent {
    public static void openMultiAccountPage(Context context) {
        Intent intent = new Intent(context, MultiAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
