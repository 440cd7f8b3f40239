/*
 * Keeps event chains and expression code nodes in two string-keyed hash maps, filled by the put
 * methods and read by the getters; deepClone copies the chains but shares the code map.
 */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.dinamicx.expression.DXExprNode;

import java.util.HashMap;
import java.util.Map;

public class DXEventChains {

    public Map<String, DXEventChain> eventChains = new HashMap<>();
    public Map<String, DXExprNode> codeMap = new HashMap<>();

    public DXEventChains deepClone(){
        DXEventChains eventChains = new DXEventChains();
        for (Map.Entry<String, DXEventChain> entry : this.eventChains.entrySet()) {
            eventChains.putEventChain(entry.getKey(), entry.getValue().deepClone());
        }
        // The clone reuses this same map object, so codeMap entries later put into either instance
        // show up in both.
        eventChains.codeMap = this.codeMap;
        return eventChains;
    }

    public DXExprNode getCodeMap(String key){
        return this.codeMap.get(key);
    }

    public DXEventChain getDxEventChain(String key){
        return this.eventChains.get(key);
    }

    /**
     * A null map is ignored, and incoming entries overwrite existing keys.
     */
    public void putALLCodeMap(Map<String, DXExprNode> codeMap){
        if (codeMap == null){
            return;
        }
        this.codeMap.putAll(codeMap);
    }

    public void putCodeMap(String key, DXExprNode codeMap){
        this.codeMap.put(key, codeMap);
    }

    /**
     * Replaces any chain already under the key and returns true every time.
     */
    public boolean putEventChain(String key, DXEventChain eventChain){
        this.eventChains.put(key, eventChain);
        return true;
    }
}
