// Stand-in for the login SDK's registration-link request (com.ali.user.mobile.register.model.BaseRegistRequest).
package com.ali.user.mobile.register.model;

public class BaseRegistRequest {
    public String regFrom;
}
