// Stand-in for the pop-layer SDK's core class: only its event type, which config items carry. The SDK's core (activity
// watching, config matching, showing the layer) is not in the tree.
package com.alibaba.poplayer;

public class PopLayer {
    /** The event a config item was matched for. */
    public static class Event {
    }
}
