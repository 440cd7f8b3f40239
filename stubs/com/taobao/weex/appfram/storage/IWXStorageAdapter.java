// Stand-in for the Weex engine's storage adapter contract: only its name is used here (the plugin loader's adapter
// table); no engine calls it.
package com.taobao.weex.appfram.storage;

public interface IWXStorageAdapter {
}
