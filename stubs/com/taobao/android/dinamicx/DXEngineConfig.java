// Stand-in for the DinamicX engine's per-business settings: the business name and the downgrade type.
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    final String bizType;
    private final int downgradeType;

    public DXEngineConfig(String bizType) {
        this(new Builder(bizType));
    }

    private DXEngineConfig(Builder builder) {
        this.bizType = builder.bizType;
        this.downgradeType = builder.downgradeType;
    }

    public String getBizType() {
        return bizType;
    }

    private DXElderStrategy dxElderStrategy;

    /** The large-text strategy of this business; none unless set. */
    public DXElderStrategy getDxElderStrategy() {
        return dxElderStrategy;
    }

    public int getDowngradeType() {
        return downgradeType;
    }

    public static class Builder {
        private final String bizType;
        private int downgradeType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder withDowngradeType(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(this);
        }
    }

    /** The sub-business of this engine: none set. */
    public String getSubBizType() {
        return null;
    }

    /** 0: views are not recycled. */
    public int getViewRecycleStrategy() {
        return 0;
    }

    private static final java.util.concurrent.atomic.AtomicLong CONFIG_IDS = new java.util.concurrent.atomic.AtomicLong();
    /** This config's own id: renders keyed by config tell configs apart by it. */
    public final long engineConfigId = CONFIG_IDS.incrementAndGet();
}
