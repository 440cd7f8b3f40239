// Stand-in for the older login SDK's own account page (com.ali.user.mobile.login.ui.AccountFragment), shown when the host
// installed none: an empty page here.
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.BaseFragment;

public class AccountFragment extends BaseFragment {
}
