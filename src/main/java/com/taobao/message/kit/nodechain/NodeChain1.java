/*
 * Runs a one-input chain: start hands the value to the first node, dispatchNext to the node after
 * the caller, and dispatchComplete to the tail.
 */
package com.taobao.message.kit.nodechain;

/**
 * @Des one input node chain
 */
public class NodeChain1<Param1> extends NodeChain {

    public void dispatchComplete(Param1 param1, AmpBaseNode1<Param1> node1){
        AmpBaseNode tail = tailNode;
        if(tail != null){
            ((AmpBaseNode1)tail).process(param1,(AmpBaseNode1<Param1>)tail);
        }
    }

    public void dispatchNext(Param1 param1,AmpBaseNode1<Param1> node1){
        // With nodes A (index 0) and B (index 1), B asking for its next gives 1 + 1 >= 2, so null,
        // and the tail runs.
        AmpBaseNode1<Param1> next = (AmpBaseNode1<Param1>)getNextNode(node1);
        if(next == null){
            dispatchComplete(param1,node1);
        }else {
            next.process(param1,next);
        }
    }

    public void start(Param1 param1){
        if(nodes != null && !nodes.isEmpty()) {
            AmpBaseNode1<Param1> first = (AmpBaseNode1<Param1>)nodes.get(0);
            first.process(param1,first);
        }
    }
}
