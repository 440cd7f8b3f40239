// Stand-in for the security SDK's AOP wrapper of android.content.ClipboardManager: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.content;

import android.content.ClipData;

public class ClipboardManager {
    public static ClipData getPrimaryClip(android.content.ClipboardManager clipboard) { return clipboard.getPrimaryClip(); }
}
