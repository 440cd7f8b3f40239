package com.alipay.mobile.common.netsdkextdependapi;

/** The network SDK's maker of a default extension bean by its class name. */
public final class InnerMiscUtil {
    private InnerMiscUtil() {
    }

    @SuppressWarnings("deprecation")
    public static <T> T newDefaultBean(String className, Class<T> type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> cls = Class.forName(className, true, InnerMiscUtil.class.getClassLoader());
        return type.cast(cls.newInstance());
    }
}
