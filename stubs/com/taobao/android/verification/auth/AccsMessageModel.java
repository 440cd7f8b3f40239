// Stand-in for the verification SDK's pushed message (com.taobao.android.verification.auth.AccsMessageModel): the JSON fields of a login push.
package com.taobao.android.verification.auth;

public class AccsMessageModel implements Cloneable {
    public String type;
    public long timestamp;
    public String title;
    public String subTitle;
    public String content;
    public String body;
    public String token;
    public long hid;

    @Override
    public AccsMessageModel clone() {
        try {
            return (AccsMessageModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
