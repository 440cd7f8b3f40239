/*
 * Hands out a CCStringBuilder, preferring the one cached behind a lazily built SoftReferenceProxy.
 * If that builder is missing or still holds text, a fresh shared builder is returned instead, so
 * callers never get one that already has content.
 */
package com.alibaba.cdk.mem;

public class CCStringBuilderHolder {
    private static SoftReferenceProxy<CCStringBuilder> mStringBuilder = null;

    public static CCStringBuilder getCCStringBuilder() {
        // The proxy is created at most once, with the class lock taken only while the field is
        // still null.
        if (mStringBuilder == null) {
            synchronized (CCStringBuilderHolder.class) {
                if (mStringBuilder == null) {
                    mStringBuilder = new SoftReferenceProxy<CCStringBuilder>();
                    mStringBuilder.setCreator(new SoftReferenceProxy.Creator() {

                        @Override
                        public final Object create() {
                            return new CCStringBuilder(96);
                        }

                        @Override
                        public final Object validate(Object element) {
                            CCStringBuilder stringBuilder = (CCStringBuilder) element;
                            if (stringBuilder == null || stringBuilder.length() == 0) {
                                return null;
                            } else {
                                stringBuilder.setShared(true);
                                return new CCStringBuilder(96);
                            }
                        }
                    });
                }
            }
        }

        CCStringBuilder ret = mStringBuilder.get();
        // the cached builder is still in use, hand out a fresh one
        if (ret == null || ret.length() != 0) {
            ret = new CCStringBuilder(32);
            ret.setShared(true);
        }

        return ret;
    }
}
