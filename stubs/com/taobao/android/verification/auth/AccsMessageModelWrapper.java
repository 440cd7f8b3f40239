// Stand-in for the verification SDK's pending-message holder (com.taobao.android.verification.auth.AccsMessageModelWrapper): a push and its state (1 shown, 2 waiting).
package com.taobao.android.verification.auth;

public class AccsMessageModelWrapper {
    public AccsMessageModel accsMessageModel;
    public int state;
}
