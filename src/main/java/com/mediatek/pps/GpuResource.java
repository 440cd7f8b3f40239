package com.mediatek.pps;

/**
 * Perform QoS by requesting for GPU resource.
 *
 */
public class GpuResource extends Resource {
    /**
     * Type tag returned by getResourceType. CPU uses 1 and I/O uses 3, so the three resource kinds
     * stay distinct.
     */
    public static final int RESOURCE_TYPE_GPU = 2;

    /**
     * Starting timeout before setTimeout is called, and the named upper bound for the valid
     * duration. setTimeout does not clamp to it.
     */
    public static final int MAX_TIMEOUT = 20000;

    /**
     * GPU L1
     */
    public static final int GPU_LEVEL_1 = 0;
    /**
     * GPU L2
     */
    public static final int GPU_LEVEL_2 = 1;
    /**
     * GPU L3
     */
    public static final int GPU_LEVEL_3 = 2;

    /**
     * Parameters for GPU resources to control dynamic frequency scaling. Here are the parameters to configure when
     * requesting for GPU resources.
     *
     */
    public static class GpuResourceParam {
        // default is GPU_LEVEL_1
        public int level;
        // default is {@link #MAX_TIMEOUT}
        public int timeout = MAX_TIMEOUT;
    }

    /**
     * Utility class to build the {@link GpuResource}.
     *
     */
    public static class GpuResourceBuilder {
        /**
         * Each builder creates one param object, which create hands to the resource.
         */
        public GpuResourceParam param;
        public GpuResourceBuilder() {
            param = new GpuResourceParam();
        }

        /**
         * Set GPU dynamic frequency scaling level.
         *
         * @param level indicate the resource level the app want.
         * @return The builder itself.
         */
        public GpuResourceBuilder setGpuLevel(final int level) {
            // Meant for GPU_LEVEL_1 to GPU_LEVEL_3 (0 to 2), but any int is stored without a range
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
        public GpuResourceBuilder setTimeout(final int timeout) {
            // Any int is stored, including zero, negatives and values above MAX_TIMEOUT.
            param.timeout = timeout;
            return this;
        }

        /**
         * Create the GPU resource for PPS request.
         *
         * @return The GPU resource.
         */
        public GpuResource create() {
            // The resource keeps this same param object rather than a copy, so repeated create
            // calls share it.
            return new GpuResource(param);
        }
    }

    public GpuResourceParam param;

    /**
     * To initiate the GPU resource object.
     */
    public GpuResource(final GpuResourceParam param) {
        this.param = param;
    }

    public GpuResourceParam getResourceParam() {
        return param;
    }

    @Override
    public int getResourceType() {
        return RESOURCE_TYPE_GPU;
    }

    /**
     * Get the current resource GPU level.
     *
     * @return The current GPU dynamic frequency scaling level value.
     */
    public int getGpuLevel() {
        return param.level;
    }

    /**
     * Get the resource valid duration.
     *
     * @return The time setting.
     */
    public int getGpuTimeout() {
        return param.timeout;
    }
}
