/*
 * Supplies an empty DDStringBuilder, preferring one held by a SoftReferenceProxy and otherwise
 * making a new one. The proxy is built once under a class-level lock, with a creator of
 * 96-capacity builders and a validate hook that replaces any non-empty builder.
 */
package com.alibaba.doraemon.performance;

/**
 * add softreference cache
 */
public class DDStringBuilderProxy {
    private static SoftReferenceProxy<DDStringBuilder> mStringBuilder = null;

    public static DDStringBuilder getDDStringBuilder() {
        if (mStringBuilder == null) {
            synchronized (DDStringBuilderProxy.class) {
                if (mStringBuilder == null) {
                    mStringBuilder = new SoftReferenceProxy<DDStringBuilder>();
                    mStringBuilder.setCreator(new SoftReferenceProxy.Creator() {

                        @Override
                        public final Object create() {
                            DDStringBuilder ret = new DDStringBuilder(96);
                            return ret;
                        }

                        @Override
                        public final Object validate(Object t) {
                            DDStringBuilder builder = (DDStringBuilder) t;

                            DDStringBuilder ret = null;
                            // A builder still holding text is marked shared and replaced by a new
                            // 96-capacity one; an empty or null builder yields null.
                            if (builder != null && builder.length() != 0) {
                                builder.setShared(true);
                                ret = new DDStringBuilder(96);
                            }

                            return ret;
                        }
                    });
                }
            }
        }

        DDStringBuilder ret = mStringBuilder.get();
        // Fallback when the proxy gives null or a non-empty builder. For example, a builder
        // holding "abc" has length 3, so the caller gets a new 32-capacity builder marked shared.
        if (ret == null || ret.length() != 0) {
            ret = new DDStringBuilder(32);
            ret.setShared(true);
        }

        return ret;
    }
}
