// Stand-in for the login SDK's payment-app account sign-in page (com.ali.user.mobile.login.ui.AlipayUserLoginFragment):
// the plain password sign-in of AliUserLoginFragment.
package com.ali.user.mobile.login.ui;

public class AlipayUserLoginFragment extends AliUserLoginFragment {
}
