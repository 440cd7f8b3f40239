// Stand-in for the messaging kit's IdentifierProvider: a provider the host sets on ConfigManager.
package com.taobao.message.kit.provider;

public interface IdentifierProvider {
}
