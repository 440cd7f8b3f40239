// Stand-in for the login SDK's registration web page (com.ali.user.mobile.webview.AliUserRegisterWebview): the page the
// registration link opens in; here the tree's web page screen of the same SDK.
package com.ali.user.mobile.webview;

public class AliUserRegisterWebview extends WebViewActivity {
}
