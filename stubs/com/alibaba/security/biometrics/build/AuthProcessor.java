// Stand-in for the face-liveness engine's processor chain link: each link passes the check on to the next; the last answers false.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.AuthContext;

public abstract class AuthProcessor {
    private AuthProcessor next;

    /** Appends a processor at the end of this chain. */
    public void addProcessor(AuthProcessor processor) {
        if (next == null) {
            next = processor;
        } else {
            next.addProcessor(processor);
        }
    }

    public AuthProcessor getNext() {
        return next;
    }

    public boolean process(AuthContext context) {
        return next != null && next.process(context);
    }

    public void cancel() {
        if (next != null) {
            next.cancel();
        }
    }

    public void dismiss() {
    }
}
