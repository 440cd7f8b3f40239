/*
 * Keeps one process-wide registry of node chains keyed by string, and listens to every node added
 * through its builders. A caller gets a builder from a createChain method, adds nodes and a tail,
 * and calls build to register the chain; a startChain method later runs its first node. Each node
 * reports onNext or onComplete back here, and the dispatcher finds the chain by the node's stored
 * key and has it run the next node or the tail.
 */
package com.taobao.message.kit.nodechain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Des node dispatcher chain manager
 */
public final class AmpNodeDispatcher implements AmpBaseNode1.Node1Listener,AmpBaseNode2.Node2Listener,AmpBaseNode3.Node3Listener{

    public static final String TAG = "AmpNodeDispatcher";
    /**
     * Chain key to chain; building again under the same key replaces the earlier chain.
     */
    public Map<String, NodeChain> chains = new HashMap<>();
    public static volatile AmpNodeDispatcher instance;

    private AmpNodeDispatcher() {
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the constructed
     * instance visible to threads that skip the lock.
     */
    public static AmpNodeDispatcher instance(){
        if(instance == null) {
            synchronized (AmpNodeDispatcher.class) {
                if(instance == null) {
                    instance = new AmpNodeDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * An inner class, so each builder belongs to the dispatcher that made it and build registers
     * into that dispatcher's map.
     */
    public abstract class BaseNodeChainBuilder<T extends AmpBaseNode>{


        public List<T> nodes = new ArrayList<>();
        public String chainKey;
        public T tailNode;

        public BaseNodeChainBuilder(String key){
            this.chainKey = key;
        }

        /**
         * Nodes keep the order of the nextNode calls: nextNode(A).nextNode(B).tailNode(T).build()
         * gives A index 0 and B index 1. With no nodes the chain's list stays null and starting it
         * does nothing.
         */
        public void build(){
            NodeChain chain = newChain();
            if(nodes.size() > 0) {
                for (T node : nodes) {
                    chain.addNode(node);
                }
            }
            //set tail node, tail node is special node in chain
            chain.setTailNode(tailNode);

            // The createChain methods reject empty keys; a chain built with an empty key is not
            // registered and so can't be started or found.
            if(!TextUtils.isEmpty(chainKey)) {
                chains.put(chainKey, chain);
            }
        }

        public abstract NodeChain newChain();

        /**
         * A null node is ignored. Setting this chain's key and the dispatcher as listener is what
         * lets the node's callbacks find its chain; adding the node to another chain overwrites
         * both.
         */
        public BaseNodeChainBuilder<T> nextNode(T node){
            if(null != node) {
                nodes.add(node);
                //set node chain key
                node.setNodeChainKey(chainKey);
                //set listener
                node.setListener(AmpNodeDispatcher.this);
            }
            return this;
        }

        /**
         * Unlike nextNode, this sets neither key nor listener on the tail; a null tail leaves the
         * chain without one, so completion then does nothing.
         */
        public BaseNodeChainBuilder<T> tailNode(T tailNode){
            this.tailNode = tailNode;
            return this;
        }
    }

    public class NodeChainBuilder1 extends BaseNodeChainBuilder<AmpBaseNode1>{

        public NodeChainBuilder1(String key) {
            super(key);
        }

        @Override
        public NodeChain newChain() {
            return new NodeChain1<>();
        }
    }

    public class NodeChainBuilder2 extends BaseNodeChainBuilder<AmpBaseNode2>{

        public NodeChainBuilder2(String key) {
            super(key);
        }

        @Override
        public NodeChain newChain() {
            return new NodeChain2<>();
        }
    }

    public class NodeChainBuilder3 extends BaseNodeChainBuilder<AmpBaseNode3>{

        public NodeChainBuilder3(String key) {
            super(key);
        }

        @Override
        public NodeChain newChain() {
            return new NodeChain3<>();
        }
    }

    /**
     * Null or empty keys throw, because a chain is only registered and found by its key.
     */
    public NodeChainBuilder1 createChain1(String key){
        if(TextUtils.isEmpty(key)){
            throw new RuntimeException("AmpNodeDispather createChain key must be not null");
        }
        return new NodeChainBuilder1(key);
    }

    public NodeChainBuilder2 createChain2(String key){
        if(TextUtils.isEmpty(key)){
            throw new RuntimeException("AmpNodeDispather createChain key must be not null");
        }
        return new NodeChainBuilder2(key);
    }

    public NodeChainBuilder3 createChain3(String key){
        if(TextUtils.isEmpty(key)){
            throw new RuntimeException("AmpNodeDispather createChain key must be not null");
        }
        return new NodeChainBuilder3(key);
    }

    /**
     * Returns null when the node's key has no registered chain; the callbacks below then drop the
     * event.
     */
    public final NodeChain getChain(AmpBaseNode node){
        NodeChain chain = chains.get(node.getNodeChainKey());
        if(chain == null){
            return null;
        }
        return chain;
    }

    /**
     * Skips any remaining nodes and runs the tail; the chain is cast to NodeChain1, which is what
     * NodeChainBuilder1 registers.
     */
    @Override
    public void onComplete(Object param1,AmpBaseNode1 node1) {
        NodeChain chain = getChain(node1);
        if(chain != null){
            ((NodeChain1)chain).dispatchComplete(param1,node1);
        }
    }


    /**
     * Runs the node after node1, or the tail when node1 is last.
     */
    @Override
    public void onNext(Object param1,AmpBaseNode1 node1) {
        NodeChain chain = getChain(node1);
        if(chain != null){
            ((NodeChain1)chain).dispatchNext(param1,node1);
        }
    }

    /**
     * Does nothing for an empty or unknown key, or when the key's chain takes a different number
     * of inputs.
     */
    public <Param1> void startChain1(String key,Param1 param1){
        if(TextUtils.isEmpty(key)){
            return;
        }
        NodeChain chain = chains.get(key);
        if(chain != null && chain instanceof NodeChain1) {
            ((NodeChain1) chain).start(param1);
        }
    }

    public <Param1,Param2> void startChain2(String key,Param1 param1,Param2 param2){
        if(TextUtils.isEmpty(key)){
            return;
        }
        NodeChain chain = chains.get(key);
        if(chain != null && chain instanceof NodeChain2) {
            ((NodeChain2) chain).start(param1,param2);
        }
    }

    public <Param1,Param2,Param3> void startChain3(String key,Param1 param1,Param2 param2,Param3 param3){
        if(TextUtils.isEmpty(key)){
            return;
        }
        NodeChain chain = chains.get(key);
        if(chain != null && chain instanceof NodeChain3) {
            ((NodeChain3) chain).start(param1,param2,param3);
        }
    }

    @Override
    public void onComplete(Object param1, Object param2, AmpBaseNode2 node2) {
        NodeChain chain = getChain(node2);
        if(chain != null){
            ((NodeChain2)chain).dispatchComplete(param1,param2,node2);
        }
    }

    @Override
    public void onNext(Object param1, Object param2, AmpBaseNode2 node2) {
        NodeChain chain = getChain(node2);
        if(chain != null){
            ((NodeChain2)chain).dispatchNext(param1,param2,node2);
        }
    }

    @Override
    public void onComplete(Object param1, Object param2, Object param3, AmpBaseNode3 node3) {
        NodeChain chain = getChain(node3);
        if(chain != null){
            ((NodeChain3)chain).dispatchComplete(param1,param2,param3,node3);
        }
    }

    @Override
    public void onNext(Object param1, Object param2, Object param3, AmpBaseNode3 node3) {
        NodeChain chain = getChain(node3);
        if(chain != null){
            ((NodeChain3)chain).dispatchNext(param1,param2,param3,node3);
        }
    }
}
