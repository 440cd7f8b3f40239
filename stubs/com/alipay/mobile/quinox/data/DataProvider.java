// Stand-in for the framework's start-up data (quinox): the launcher records nothing here, so no key has a value.
package com.alipay.mobile.quinox.data;

public final class DataProvider {
    private DataProvider() {
    }

    public static Object getData(String key) {
        return null;
    }
}
