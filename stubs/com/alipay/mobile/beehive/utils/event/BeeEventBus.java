// Stand-in for the beehive widgets' event bus; the player base only keeps a reference to it.
package com.alipay.mobile.beehive.utils.event;

public class BeeEventBus {
}
