// Stand-in for the player service's statistics listener (named only by the player contract here).
package com.alipay.playerservice.listeners;

public interface PlayStatisticListener {
}
