// Stand-in for the home tab bar's change listener (its obfuscated method: tab index and name).
package com.taobao.tao.navigation;

public interface ITBOnTabChangeListener {
    void a(int index, String tabName);
}
