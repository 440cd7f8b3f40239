/*
 * Runs a three-input chain: start gives all three values to the first node, dispatchNext to the
 * node after the caller or the tail after the last, and dispatchComplete to the tail.
 */
package com.taobao.message.kit.nodechain;

/**
 * @Des three input node chain
 */
public class NodeChain3<Param1,Param2,Param3> extends NodeChain {

    public void dispatchComplete(Param1 param1,Param2 param2,Param3 param3,AmpBaseNode3 node3){
        AmpBaseNode tail = tailNode;
        if(tail != null){
            ((AmpBaseNode3)tail).run(param1,param2,param3,(AmpBaseNode3<Param1,Param2,Param3>)tail);
        }
    }

    public void dispatchNext(Param1 param1,Param2 param2,Param3 param3,AmpBaseNode3 node3){
        // The next node is picked from the caller's stored index, so the caller must be a node of
        // this chain.
        AmpBaseNode3<Param1,Param2,Param3> next = (AmpBaseNode3<Param1,Param2,Param3>)getNextNode(node3);
        if(next == null){
            dispatchComplete(param1,param2,param3,node3);
        }else {
            next.run(param1,param2,param3, next);
        }
    }

    public void start(Param1 param1, Param2 param2, Param3 param3){

        // An empty or never-filled node list makes start do nothing, so such a chain never reaches
        // its tail.
        if(nodes != null && !nodes.isEmpty()) {
            AmpBaseNode3<Param1,Param2, Param3> first = (AmpBaseNode3<Param1,Param2, Param3>)nodes.get(0);
            first.run(param1,param2,param3, first);
        }
    }
}
