// Stand-in for the login SDK's page extension (com.ali.user.mobile.ui.widget.WidgetExtension): the host's own sign-in
// page class, set by the host (none by default).
package com.ali.user.mobile.ui.widget;

public class WidgetExtension {
    /** The host's extension; null when it sets none. */
    public static WidgetExtension widgetExtension;

    private Class<?> fullyCustomizeLoginFragment;

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    public void setFullyCustomizeLoginFragment(Class<?> fragment) {
        fullyCustomizeLoginFragment = fragment;
    }
}
