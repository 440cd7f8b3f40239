// Stand-in for the multimedia SDK's image display options: the displayer a load hands its image to.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;

public class DisplayImageOptions {
    public APDisplayer displayer;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder displayer(APDisplayer displayer) {
            options.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
