// Stand-in for the pop-layer SDK's debug monitor marks: fields the debug console reads, and the value read.
package com.alibaba.poplayer.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class Monitor {
    private Monitor() {
    }

    /** A class whose marked fields are read through. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface TargetClass {
    }

    /** A field shown under its name. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface TargetField {
        String name();
    }

    /** One value read: its owner, name and value. */
    public static final class Info {
        public final Object owner;
        public final String name;
        public final Object value;

        public Info(Object owner, String name, Object value) {
            this.owner = owner;
            this.name = name;
            this.value = value;
        }
    }
}
