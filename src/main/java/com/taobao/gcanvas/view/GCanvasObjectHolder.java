/*
 * Lets frame updates reach a GCanvasObject through a weak reference, so keeping the holder does
 * not keep the canvas alive; once the canvas is collected, or if none was given, notifyFrameUpdate
 * does nothing.
 */
package com.taobao.gcanvas.view;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class GCanvasObjectHolder {

    public WeakReference<GCanvasObject> objectRef;

    public GCanvasObjectHolder(GCanvasObject objectRef) {
        if(null != objectRef){
            this.objectRef = new WeakReference<GCanvasObject>(objectRef);
        }
    }

    public void notifyFrameUpdate(){
        Reference<GCanvasObject> ref = this.objectRef;
        GCanvasObject obj = null != ref ? ref.get() : null;
        if(null != obj) {
            obj.notifyFrameUpdate();
        }
    }

}
