// Stand-in for the older login SDK's dialog contract: an alert on an activity with a custom content view and up to two buttons.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void alert(Activity activity, String title, View contentView, String positiveText,
               DialogInterface.OnClickListener positiveListener, String negativeText,
               DialogInterface.OnClickListener negativeListener, boolean cancelable,
               DialogInterface.OnCancelListener cancelListener);
}
