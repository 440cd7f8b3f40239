// Stand-in for the DinamicX engine's global settings: image loader, dark-mode hooks and debug flag.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.widget.IDXWebImageInterface;

public class DXGlobalInitConfig {
    public final IDXWebImageInterface webImageInterface;
    public final IDXDarkModeInterface darkModeInterface;
    public final boolean enableDarkModeSupport;
    public final boolean debug;

    private DXGlobalInitConfig(Builder builder) {
        this.webImageInterface = builder.webImageInterface;
        this.darkModeInterface = builder.darkModeInterface;
        this.enableDarkModeSupport = builder.enableDarkModeSupport;
        this.debug = builder.debug;
    }

    public static class Builder {
        private IDXWebImageInterface webImageInterface;
        private IDXDarkModeInterface darkModeInterface;
        private boolean enableDarkModeSupport;
        private boolean debug;

        public Builder withWebImageInterface(IDXWebImageInterface webImageInterface) {
            this.webImageInterface = webImageInterface;
            return this;
        }

        public Builder withDarkModeInterface(IDXDarkModeInterface darkModeInterface) {
            this.darkModeInterface = darkModeInterface;
            return this;
        }

        public Builder withEnableDarkModeSupport(boolean enable) {
            this.enableDarkModeSupport = enable;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DXGlobalInitConfig build() {
            return new DXGlobalInitConfig(this);
        }
    }
}
