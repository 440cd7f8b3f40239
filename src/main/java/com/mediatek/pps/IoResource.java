package com.mediatek.pps;

/**
 * Perform QoS by requesting for I/O resource.
 *
 */
public class IoResource extends Resource {
    /**
     * Type tag returned by getResourceType. CPU uses 1 and GPU uses 2, so the three resource kinds
     * stay distinct.
     */
    public static final int RESOURCE_TYPE_IO = 3;

    /**
     * Starting timeout before setTimeout is called, and the named upper bound for the valid
     * duration. setTimeout does not clamp to it.
     */
    public static final int MAX_TIMEOUT = 20000;

    /**
     * I/O L1
     */
    public static final int IO_LEVEL_1 = 0;
    /**
     * I/O L2
     */
    public static final int IO_LEVEL_2 = 1;
    /**
     * I/O L3
     */
    public static final int IO_LEVEL_3 = 2;

    /**
     * Parameters for I/O resources to control dynamic frequency scaling Here are the parameters to configure when
     * requesting for I/O resources.
     *
     */
    public static class IoResourceParam {
        // default is IO_LEVEL_1
        public int level;
        // default is {@link #MAX_TIMEOUT}
        public int timeout = MAX_TIMEOUT;
    }

    /**
     * Utility class to build the {@link IoResource}.
     *
     */
    public static class IoResourceBuilder {
        /**
         * Each builder creates one param object, which create hands to the resource.
         */
        public IoResourceParam param;
        public IoResourceBuilder() {
            param = new IoResourceParam();
        }

        /**
         * Set I/O dynamic frequency scaling level.
         *
         * @param level indicate the resource level the app want.
         * @return The builder itself.
         */
        public IoResourceBuilder setIoLevel(final int level) {
            // Meant for IO_LEVEL_1 to IO_LEVEL_3 (0 to 2), but any int is stored without a range
            // check.
            param.level = level;
            return this;
        }

        /**
         * Set the requested resource valid duration.
         *
         * @param timeout indicate the timeout the resource valid duration.
         * @return The builder itself.
         */
        public IoResourceBuilder setTimeout(final int timeout) {
            // Any int is stored, including zero, negatives and values above MAX_TIMEOUT.
            param.timeout = timeout;
            return this;
        }

        /**
         * Create the I/O resource for PPS request.
         *
         * @return The I/O resource.
         */
        public IoResource create() {
            // The resource keeps this same param object rather than a copy, so repeated create
            // calls share it.
            return new IoResource(param);
        }
    }

    public IoResourceParam param;

    /**
     * To initiate the I/O resource object.
     */
    public IoResource(final IoResourceParam param) {
        this.param = param;
    }

    public IoResourceParam getResourceParam() {
        return param;
    }

    @Override
    public int getResourceType() {
        return RESOURCE_TYPE_IO;
    }

    /**
     * Get the current resource I/O level.
     *
     * @return The current I/O dynamic frequency scaling level value.
     */
    public int getIoLevel() {
        return param.level;
    }

    /**
     * Get the resource valid duration.
     *
     * @return The time setting.
     */
    public int getIoTimeout() {
        return param.timeout;
    }
}
