// Stand-in for the MP3 encoder library's loader hook (named only: the stand-in engine loads nothing).
package com.alipay.xmedia.mp3encoder;

public interface ILibLoader {
    void loadLibrary(String name);
}
