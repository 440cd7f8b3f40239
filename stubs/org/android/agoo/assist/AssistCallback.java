// Stand-in for the vendor-push assistant's AssistCallback: the host's hooks that register a vendor's push channel.
package org.android.agoo.assist;

import android.content.Context;

public interface AssistCallback {
    void onRegisterHonor(Context context);
}
