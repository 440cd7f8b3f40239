// Stand-in for the login SDK's social sign-in result (com.ali.user.mobile.login.model.SNSSignInAccount): the platform's
// token and the user's id, e-mail and name as the platform gave them.
package com.ali.user.mobile.login.model;

public class SNSSignInAccount {
    public String snsType;
    public String token;
    public String userId;
    public String email;
    public String firstName;
    public String trustOpenId;
}
