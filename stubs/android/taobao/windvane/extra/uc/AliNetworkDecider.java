// Stand-in for WindVane's UC network decider (android.taobao.windvane.extra.uc.AliNetworkDecider): no UC kernel asks it.
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {
}
