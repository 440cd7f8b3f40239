// Stand-in for the SPM tracker SDK's config contract, as the monitor's config service implements it.
package com.alipay.android.phone.wallet.spmtracker;

public interface ITrackConfig {
    boolean enableNebulaSpmBehavior();

    boolean isInNebulaSpmBehaviorBlackList(String bizType);
}
