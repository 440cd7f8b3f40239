// Stand-in for the login SDK's registration request (com.ali.user.mobile.model.RegistParam): which registration page.
package com.ali.user.mobile.model;

import java.io.Serializable;

public class RegistParam implements Serializable {
    public String regType;
    public int registSite;
    public String regFrom;
}
