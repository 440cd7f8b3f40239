// Stand-in for the full-link tracker's chain-point worker (the tracker engine's, absent): handed to diagnosis modules only.
package com.alipay.android.phone.fulllinktracker.internal.chain;

public class ChainPointWorker {
}
