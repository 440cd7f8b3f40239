package com.mediatek.pps;

/**
 * Perform QoS by requesting for CPU resource.
 *
 */
public final class CpuResource extends Resource {
    /**
     * Type tag returned by getResourceType. GPU uses 2 and I/O uses 3, so the three resource kinds
     * stay distinct.
     */
    public static final int RESOURCE_TYPE_CPU = 1;

    /**
     * Starting timeout before setTimeout is called, and the named upper bound for the valid
     * duration. setTimeout does not clamp to it.
     */
    public static final int MAX_TIMEOUT = 20000;

    /**
     * CPU L1
     */
    public static final int CPU_LEVEL_1 = 0;
    /**
     * CPU L2
     */
    public static final int CPU_LEVEL_2 = 1;
    /**
     * CPU L3
     */
    public static final int CPU_LEVEL_3 = 2;

    /**
     * Parameters for CPU resources to control dynamic frequency scaling. Here are the parameters to configure when
     * requesting for CPU resources.
     *
     */
    public static class CpuResourceParam {
        // default is CPU_LEVEL_1
        public int level ;
        // default is {@link #MAX_TIMEOUT}
        public int timeout = MAX_TIMEOUT;
    }

    /**
     * Utility class to build the {@link CpuResource}
     */
    public static class CpuResourceBuilder {
        /**
         * Each builder creates one param object, which create hands to the resource.
         */
        public CpuResourceParam param;
        public CpuResourceBuilder() {
            param = new CpuResourceParam();
        }
        /**
         * Set CPU dynamic frequency scaling level.
         *
         * @param level indicate the resource level the app want.
         * @return The builder itself.
         */
        public CpuResourceBuilder setCpuLevel(final int level) {
            // Meant for CPU_LEVEL_1 to CPU_LEVEL_3 (0 to 2), but any int is stored without a range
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
        public CpuResourceBuilder setTimeout(final int timeout) {
            // Any int is stored, including zero, negatives and values above MAX_TIMEOUT.
            param.timeout = timeout;
            return this;
        }

        /**
         * Create the CPU resource for PPS request.
         *
         * @return The CPU resource.
         */
        public CpuResource create() {
            // The resource keeps this same param object rather than a copy, so repeated create
            // calls share it.
            return new CpuResource(param);
        }
    }

    public CpuResourceParam param;

    /**
     * To initiate the CPU resource object.
     */
    public CpuResource(final CpuResourceParam param) {
        this.param = param;
    }

    public CpuResourceParam getResourceParam() {
        return param;
    }

    @Override
    public int getResourceType() {
        return RESOURCE_TYPE_CPU;
    }

    /**
     * Get the current resource CPU level.
     *
     * @return The current CPU dynamic frequency scaling level value.
     */
    public int getCpuLevel() {
        return param.level;
    }

    /**
     * Get the resource valid duration.
     *
     * @return The time setting.
     */
    public int getCpuTimeout() {
        return param.timeout;
    }

}
