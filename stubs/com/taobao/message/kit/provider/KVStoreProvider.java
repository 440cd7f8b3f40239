// Stand-in for the messaging kit's KVStoreProvider: a provider the host sets on ConfigManager.
package com.taobao.message.kit.provider;

public interface KVStoreProvider {
}
