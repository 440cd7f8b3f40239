/*
 * Base for three-input nodes: run does the work, then onNext hands all three values to the
 * following node and onComplete sends them straight to the tail, each through a Node3Listener.
 */
package com.taobao.message.kit.nodechain;

public abstract class AmpBaseNode3<Param1,Param2,Param3> extends AmpBaseNode{

    public abstract void run(Param1 param1,Param2 param2,Param3 param3,AmpBaseNode3 baseNode3);

    public void onComplete(Param1 param1,Param2 param2,Param3 param3) {
        if(listener != null && listener instanceof Node3Listener){
            ((Node3Listener)listener).onComplete(param1,param2,param3,AmpBaseNode3.this);
        }
    }

    public void onNext(Param1 param1,Param2 param2,Param3 param3) {
        if(listener != null && listener instanceof Node3Listener){
            ((Node3Listener)listener).onNext(param1,param2,param3,AmpBaseNode3.this);
        }
    }

    /**
     * AmpNodeDispatcher implements this and routes each call to the NodeChain3 stored under the
     * node's chain key.
     */
    public interface Node3Listener extends NodeListener{
        void onComplete(Object param1,Object param2,Object param3, AmpBaseNode3 node3);
        void onNext(Object param1,Object param2,Object param3, AmpBaseNode3 node3);
    }
}
