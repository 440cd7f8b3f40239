// Stand-in for the verification SDK's login-check web page (com.taobao.android.verification.auth.AuthWebViewActivity): the web page host on the pushed URL.
package com.taobao.android.verification.auth;

import com.taobao.android.verification.ui.H5ContainerActivity;

public class AuthWebViewActivity extends H5ContainerActivity {
}
