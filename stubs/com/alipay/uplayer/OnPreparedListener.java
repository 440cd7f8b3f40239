// Stand-in for the player SDK's prepared callback: the proxy reports itself.
package com.alipay.uplayer;

public interface OnPreparedListener {
    void onPrepared(MediaPlayerProxy mp);
}
