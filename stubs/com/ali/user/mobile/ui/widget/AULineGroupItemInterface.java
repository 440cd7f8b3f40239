// Stand-in for the login SDK's grouped-row item type (com.ali.user.mobile.ui.widget.AULineGroupItemInterface).
package com.ali.user.mobile.ui.widget;

public interface AULineGroupItemInterface {
}
