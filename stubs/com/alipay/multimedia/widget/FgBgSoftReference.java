// Stand-in for the multimedia widgets' soft reference to a foreground listener.
package com.alipay.multimedia.widget;

import java.lang.ref.SoftReference;

public class FgBgSoftReference extends SoftReference<FgListener> {
    public FgBgSoftReference(FgListener referent) {
        super(referent);
    }
}
