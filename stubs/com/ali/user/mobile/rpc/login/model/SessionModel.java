// Stand-in for the login SDK's SessionModel: one signed-in account's session as the account list holds it.
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

public class SessionModel implements Serializable {
    public long userId;
}
