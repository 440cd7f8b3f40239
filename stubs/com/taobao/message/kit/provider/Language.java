// Stand-in for the messaging kit's Language: the languages a MultiLanguageProvider answers.
package com.taobao.message.kit.provider;

public enum Language {
    CN, EN
}
