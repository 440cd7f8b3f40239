// Stand-in for the safe-mode SDK's level hooks (com.tmall.interfae.ISafeModeLevelCallback): the host's own clean-up for levels 1 and 2.
package com.tmall.interfae;

public interface ISafeModeLevelCallback {
    void processLvl1();

    void processLvl2();
}
