// Stand-in for the indoor-location SDK's locator configuration (com.autonavi.indoor): keeps the provider and key.
package com.autonavi.indoor.constant;

import android.content.Context;

/**
 * The builder ignores its context; a provider or key left unset stays null.
 */
public class Configuration {
    public enum LocationProvider { BLE }

    public final LocationProvider provider;
    public final String lbsParam;

    Configuration(LocationProvider provider, String lbsParam) {
        this.provider = provider;
        this.lbsParam = lbsParam;
    }

    public static class Builder {
        private LocationProvider provider;
        private String lbsParam;

        public Builder(Context context) {
        }

        public Builder setLocationProvider(LocationProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setLBSParam(String lbsParam) {
            this.lbsParam = lbsParam;
            return this;
        }

        public Configuration build() {
            return new Configuration(provider, lbsParam);
        }
    }
}
