// The multimedia widgets' GIF settings (absent from the tree): a bean made from the config's JSON. The
// background manager reads how many foreground listeners it keeps (cacheNum) and whether a trip to the
// background stops GIFs (forceBg 1, the default; 0 turns it off).
package com.alipay.multimedia.widget.config;

public class GifConf {
    public int cacheNum = 20;
    public int forceBg = 1;

    public boolean forceBgSwitch() {
        return forceBg == 1;
    }
}
