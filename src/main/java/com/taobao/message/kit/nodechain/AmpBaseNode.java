/*
 * Holds the state each chain node shares: its position in the chain, the key of the chain it
 * belongs to, and the listener its callbacks go to.
 */
package com.taobao.message.kit.nodechain;

public abstract class AmpBaseNode{

    /**
     * Position in its chain's node list; getNextNode reads index + 1, so this must match the list.
     */
    public int index = 0;
    public String nodeChainKey;

    public NodeListener listener;

    public interface NodeListener {
    }

    public NodeListener getListener() {
        return listener;
    }

    public void setListener(NodeListener listener) {
        this.listener = listener;
    }

    public int getIndex() {
        return index;
    }

    public String getNodeChainKey() {
        return nodeChainKey;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNodeChainKey(String nodeChainKey) {
        this.nodeChainKey = nodeChainKey;
    }
}
