// Stand-in for the framework's language helper: the app language tag ("zh-Hans", "zh-Hant", "en") from the device locale.
package com.alipay.mobile.framework.locale;

import java.util.Locale;

public class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    public String getAlipayLocaleDes() {
        Locale l = Locale.getDefault();
        if ("zh".equals(l.getLanguage())) {
            String script = l.getScript();
            if ("Hant".equals(script) || "TW".equals(l.getCountry()) || "HK".equals(l.getCountry()) || "MO".equals(l.getCountry())) {
                return "zh-Hant";
            }
            return "zh-Hans";
        }
        return "en";
    }
}
