// Stand-in for the liveness-detection SDK's settings (com.megvii.livenessdetection.DetectionConfig): built with
// the defaults, which the plain detector stand-in does not read.
package com.megvii.livenessdetection;

public class DetectionConfig {
    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
