package com.alibaba.android.umbrella.link;

import androidx.annotation.NonNull;

/**
 * {@link UMRefContext} is Umbrella's reference object, holding a reference string.
 */
public class UMRefContext {
    public final String reference;

    public UMRefContext(@NonNull String reference) {
        this.reference = reference;
    }

    @NonNull
    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        // Yields the bare reference, the same string as getReference().
        return reference;
    }
}
