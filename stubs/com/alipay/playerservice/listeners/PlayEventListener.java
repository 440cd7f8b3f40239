// Stand-in for the player service's event listener (named only by the player contract here).
package com.alipay.playerservice.listeners;

public interface PlayEventListener {
}
