// Stand-in for the login SDK's account-centre request (com.ali.user.mobile.url.model.AccountCenterParam): which account's
// page to open, on which site.
package com.ali.user.mobile.url.model;

public class AccountCenterParam {
    public String userInputName;
    public int fromSite;
    public String scene;
    public String havanaId;
    public String deviceTokenKey;
}
