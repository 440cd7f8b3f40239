// Stand-in for the login SDK's page settings (com.ali.user.mobile.common.api.LoginApprearanceExtensions): which fragments
// the host puts in place of the SDK's own and which bars and links show.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizeLoginFragment;
    private Class<?> fullyCustomizedOneKeyLoginFragment;
    private Class<?> fullyCustomizedMultiAccountFragment;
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

    public Class<?> getFullyCustomizedMultiAccountFragment() {
        return fullyCustomizedMultiAccountFragment;
    }

    public void setFullyCustomizedMultiAccountFragment(Class<?> fragment) {
        fullyCustomizedMultiAccountFragment = fragment;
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
