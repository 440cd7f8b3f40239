// Stand-in for the messaging kit's TimeProvider: a provider the host sets on ConfigManager.
package com.taobao.message.kit.provider;

public interface TimeProvider {
}
