// Stand-in for the RTC media layer's connection factory: keeps the global options it is initialized with and the
// codec factories it is made with; no native library is loaded here.
package alipay.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    private static volatile InitializationOptions initialized;
    private static volatile String tracingFile;

    public static class InitializationOptions {
        public final Context applicationContext;
        public final String fieldTrials;
        public final boolean enableVideoHwAcceleration;
        public final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, String fieldTrials, boolean enableVideoHwAcceleration,
                                      boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.fieldTrials = fieldTrials;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";
            private boolean enableVideoHwAcceleration = true;
            private boolean enableInternalTracer;

            Builder(Context context) {
                applicationContext = context == null ? null : context.getApplicationContext();
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                enableVideoHwAcceleration = enable;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, fieldTrials, enableVideoHwAcceleration,
                        enableInternalTracer);
            }
        }
    }

    /** Takes the global options; false when no application context came with them. */
    public static boolean initialize(InitializationOptions options) {
        if (options == null || options.applicationContext == null) {
            return false;
        }
        initialized = options;
        return true;
    }

    public static InitializationOptions getInitializationOptions() {
        return initialized;
    }

    /**
     * Only records the file name; WebRTC's version starts native trace capture into that file.
     */
    public static void startInternalTracingCapture(String tracingFilename) {
        tracingFile = tracingFilename;
    }

    public static String getTracingFile() {
        return tracingFile;
    }

    public final Object options;
    public final VideoEncoderFactory encoderFactory;
    public final VideoDecoderFactory decoderFactory;

    public PeerConnectionFactory(Object options, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory) {
        this.options = options;
        this.encoderFactory = encoderFactory;
        this.decoderFactory = decoderFactory;
    }
}
