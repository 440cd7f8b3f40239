/*
 * Base for one-input nodes: a subclass does its work in process, then calls onNext to pass the
 * value to the following node or onComplete to jump to the chain's tail.
 */
package com.taobao.message.kit.nodechain;

public abstract class AmpBaseNode1<Param1> extends AmpBaseNode{


    public  abstract void process(Param1 param1,AmpBaseNode1 node);


    public void onComplete(Param1 param1) {
        // With no listener, or one that is not a Node1Listener, the call does nothing.
        if(listener != null && listener instanceof Node1Listener){
            ((Node1Listener)listener).onComplete(param1,AmpBaseNode1.this);
        }
    }

    public void onNext(Param1 param1) {
        if(listener != null && listener instanceof Node1Listener){
            ((Node1Listener)listener).onNext(param1,AmpBaseNode1.this);
        }
    }

    public interface Node1Listener extends NodeListener{
        void onComplete(Object param1, AmpBaseNode1 node1);
        void onNext(Object param1, AmpBaseNode1 node1);
    }


}
