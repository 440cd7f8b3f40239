// Stand-in for the passkey SDK's Fido2Intent: the screen the platform would show for a request.
package com.huawei.hms.support.api.fido.fido2;

import android.app.Activity;

public interface Fido2Intent {
    boolean canLaunch();

    void launchFido2Activity(Activity activity, int requestCode);
}
