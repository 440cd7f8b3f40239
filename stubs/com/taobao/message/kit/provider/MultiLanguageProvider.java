// Stand-in for the messaging kit's MultiLanguageProvider: the host's current language and its texts.
package com.taobao.message.kit.provider;

public interface MultiLanguageProvider {
    Language getCurrentLanguage();

    String getString(String key, String desc);
}
