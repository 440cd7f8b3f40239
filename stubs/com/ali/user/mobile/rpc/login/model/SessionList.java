// Stand-in for the login SDK's saved-session list (com.ali.user.mobile.rpc.login.model.SessionList).
package com.ali.user.mobile.rpc.login.model;

import java.util.ArrayList;
import java.util.List;

public class SessionList {
    public List<SessionModel> sessionModels = new ArrayList<>();
}
