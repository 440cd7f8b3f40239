/*
 * Runs a two-input chain: start gives both values to the first node, dispatchNext to the node
 * after the caller or the tail after the last, dispatchComplete to the tail.
 */
package com.taobao.message.kit.nodechain;

/**
 * @Des two input node chain
 */
public class NodeChain2<Param1,Param2> extends NodeChain {

    public void dispatchComplete(Param1 param1,Param2 param2,AmpBaseNode2 node2){
        // The calling node is not used; the tail gets itself as its node argument, and with no
        // tail nothing happens.
        AmpBaseNode tail = tailNode;
        if(tail != null){
            ((AmpBaseNode2)tail).run(param1,param2,(AmpBaseNode2<Param1,Param2>)tail);
        }
    }

    public void dispatchNext(Param1 param1,Param2 param2,AmpBaseNode2 node2){
        AmpBaseNode2<Param1,Param2> next = (AmpBaseNode2<Param1,Param2>)getNextNode(node2);
        if(next == null){
            dispatchComplete(param1,param2,node2);
        }else {
            next.run(param1,param2, next);
        }
    }

    public void start(Param1 param1,Param2 param2){

        if(nodes != null && !nodes.isEmpty()) {
            AmpBaseNode2<Param1,Param2> first = (AmpBaseNode2<Param1,Param2>)nodes.get(0);
            first.run(param1,param2, first);
        }
    }
}
