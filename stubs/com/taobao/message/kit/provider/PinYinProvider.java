// Stand-in for the messaging kit's PinYinProvider: a provider the host sets on ConfigManager.
package com.taobao.message.kit.provider;

public interface PinYinProvider {
}
