/*
 * Ordered list of nodes plus a tail node; each node's index records its position, which
 * getNextNode uses to find the node after it.
 */
package com.taobao.message.kit.nodechain;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des node chain
 */
public class NodeChain {

    public List<AmpBaseNode> nodes;
    public AmpBaseNode tailNode;

    public void addNode(AmpBaseNode node){
        if(node != null) {
            if (nodes == null) {
                nodes = new ArrayList<>();
            }
            // The index is set before the add, so it equals the node's position: first node 0,
            // second 1.
            node.setIndex(nodes.size());
            nodes.add(node);
        }
    }

    public void setTailNode(AmpBaseNode node){
        if(node != null) {
            tailNode = node;
        }
    }

    public  AmpBaseNode getNextNode(AmpBaseNode node){
        if(node == null || nodes == null){
            return null;
        }
        // the last node has no next node
        if(node.getIndex() + 1 >= nodes.size()){
            return null;
        }else {
            return nodes.get(node.getIndex()+1);
        }
    }

}
