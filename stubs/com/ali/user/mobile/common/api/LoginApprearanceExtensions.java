// Stand-in for the login SDK's page settings (com.ali.user.mobile.common.api.LoginApprearanceExtensions): which fragments
// the host puts in place of the SDK's own and which bars and links show.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizeLoginFragment;
    private Class<?> fullyCustomizedOneKeyLoginFragment;
    private Class<?> fullyCustomizedMultiAccountFragment;
    private Class<?> fullyCustomizedMobileLoginFragment;
    private Class<?> fullyCustomizedMobileRegisterFragment;
    private Class<?> fullyCustomizedOneKeyRegisterFragment;
    private boolean needHelp = true;
    private boolean needToolbar = true;
    private boolean needLoginToolbar = true;

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    public void setFullyCustomizeLoginFragment(Class<?> fragment) {
        fullyCustomizeLoginFragment = fragment;
    }

    public Class<?> getFullyCustomizedOneKeyLoginFragment() {
        return fullyCustomizedOneKeyLoginFragment;
    }

    public void setFullyCustomizedOneKeyLoginFragment(Class<?> fragment) {
        fullyCustomizedOneKeyLoginFragment = fragment;
    }

    /** The older SDK's name of the account-list page's fragment. */
    public Class<?> getFullyCustomizeAccountFragment() {
        return getFullyCustomizedMultiAccountFragment();
    }

    public Class<?> getFullyCustomizedMultiAccountFragment() {
        return fullyCustomizedMultiAccountFragment;
    }

    public void setFullyCustomizedMultiAccountFragment(Class<?> fragment) {
        fullyCustomizedMultiAccountFragment = fragment;
    }

    public Class<?> getFullyCustomizedMobileLoginFragment() {
        return fullyCustomizedMobileLoginFragment;
    }

    public void setFullyCustomizedMobileLoginFragment(Class<?> fragment) {
        fullyCustomizedMobileLoginFragment = fragment;
    }

    public Class<?> getFullyCustomizedMobileRegisterFragment() {
        return fullyCustomizedMobileRegisterFragment;
    }

    public void setFullyCustomizedMobileRegisterFragment(Class<?> fragment) {
        fullyCustomizedMobileRegisterFragment = fragment;
    }

    public Class<?> getFullyCustomizedOneKeyRegisterFragment() {
        return fullyCustomizedOneKeyRegisterFragment;
    }

    public void setFullyCustomizedOneKeyRegisterFragment(Class<?> fragment) {
        fullyCustomizedOneKeyRegisterFragment = fragment;
    }

    public boolean needHelp() {
        return needHelp;
    }

    public void setNeedHelp(boolean needHelp) {
        this.needHelp = needHelp;
    }

    public boolean needToolbar() {
        return needToolbar;
    }

    public void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }

    public boolean needLoginToolbar() {
        return needLoginToolbar;
    }

    public void setNeedLoginToolbar(boolean needLoginToolbar) {
        this.needLoginToolbar = needLoginToolbar;
    }
}
