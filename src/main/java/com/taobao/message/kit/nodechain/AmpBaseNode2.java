/*
 * Base for two-input nodes: run does the work, then onNext hands both values to the following node
 * and onComplete sends them straight to the tail, each through a Node2Listener.
 */
package com.taobao.message.kit.nodechain;

public abstract class AmpBaseNode2<Param1,Param2> extends AmpBaseNode{

    public abstract void run(Param1 param1,Param2 param2,AmpBaseNode2 baseNode2);

    public void onComplete(Param1 param1,Param2 param2) {
        // A listener of another kind, or none, makes the call do nothing.
        if(listener != null && listener instanceof Node2Listener){
            ((Node2Listener)listener).onComplete(param1,param2,AmpBaseNode2.this);
        }
    }

    public void onNext(Param1 param1,Param2 param2) {
        if(listener != null && listener instanceof Node2Listener){
            ((Node2Listener)listener).onNext(param1,param2,AmpBaseNode2.this);
        }
    }

    public interface Node2Listener extends NodeListener{
        void onComplete(Object param1,Object param2, AmpBaseNode2 node2);
        void onNext(Object param1,Object param2, AmpBaseNode2 node2);
    }

}
