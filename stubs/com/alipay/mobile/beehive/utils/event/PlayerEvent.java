// Stand-in for the beehive widgets' per-player event: its type (a beebus:// name), a text, data and an extra.
package com.alipay.mobile.beehive.utils.event;

public class PlayerEvent {
    public String type;
    public String text;
    public Object data;
    public Object extra;

    public PlayerEvent(String type) {
        this.type = type;
    }

    public PlayerEvent(String type, String text, Object extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "PlayerEvent{type=" + type + ", text=" + text + ", data=" + data + ", extra=" + extra + '}';
    }
}
