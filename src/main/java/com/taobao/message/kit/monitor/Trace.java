/*
 * A Trace starts with the start node "#", and each record call appends TraceNode entries in call
 * order. formatTime, relativeTime and totalTime subtract node startTime values to give durations.
 * success and fail share the isFinish flag, so whichever runs first reaches the TraceListener and
 * every later call returns early.
 */
package com.taobao.message.kit.monitor;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通过回调构建调用链信息，用于串联一次完整的页面加载、或者一次复杂的UI操作。
 * {@link TraceNode}用于表示调用树过程中的一个节点
 *
 */
@Keep
public class Trace implements Serializable{

    private static final long serialVersionUID = 1L;
    /**链的标识符*/
    public String id;
    /**链是否已结束调用，一个链的链路只需要出现一次{@link TraceListener#fail(Trace, String, String, String)}和{@link TraceListener#success(Trace)}中的一个*/
    public boolean isFinish=false;
    /**起始节点的key定义，用于链的起始节点*/
    public static final String KEY_START_NODE = "#";
    /**链上已记录的节点列表*/
    public List<TraceNode> traceNodes = new ArrayList<>();

    /**
     * Notified at most once, by the first of success or fail. It may be null, in which case
     * finishing only sets isFinish.
     */
    public TraceListener listener;
    public Set<String> successTriggers = new HashSet<>();
    public Set<String> failTriggers = new HashSet<>();

    public interface TraceError {
        public String getCode();

        public String getSubCode();

        public String getMsg();
    }

    public Trace(TraceListener listener) {
        // Seeding the start node keeps index 0 as the baseline that relativeTime and totalTime
        // subtract from.
        this.traceNodes.add(new TraceNode(KEY_START_NODE));
        this.listener = listener;
    }

    public void fail(String code,String msg,String subCode){
        if(isFinish){
            return;
        }
        isFinish=true;
        if(listener!=null){
            this.listener.fail(this, code,msg,subCode);
        }
    }

    public String formatTime(){
        StringBuilder builder = new StringBuilder();
        // Starting at 1 pairs each node with its predecessor. Nodes "#" at 100, "a" at 150 and "b"
        // at 180 give "[#-a]50" and "[a-b]30" on separate lines, and a chain holding only the
        // start node yields an empty string.
        for(int i=1;i<traceNodes.size();i++){
            builder.append('[')
                    .append(traceNodes.get(i-1).code)
                    .append('-')
                    .append(traceNodes.get(i).code)
                    .append(']')
                    .append( String.valueOf(traceNodes.get(i).startTime-traceNodes.get(i-1).startTime))
                    .append('\n');
        }
        return builder.toString();
    }

    public void record(List<TraceNode> traceNodes){
        if(traceNodes==null){
            return;
        }
        // Nodes are appended after the existing ones without sorting, so a formatTime delta is
        // negative if an added node's startTime is earlier than the node before it.
        this.traceNodes.addAll(traceNodes);
    }

    /**
     * @param index 节点下标
     * @return 链起始元素的耗时
     */
    public long relativeTime(int index){
        if(traceNodes.isEmpty()){
            return -1;
        }
        // index is not range-checked here. Outside 0..size-1 the list get throws
        // IndexOutOfBoundsException.
        return traceNodes.get(index).startTime-traceNodes.get(0).startTime;
    }
    /**
     * 当前链被正确处理
     */
    public void success(){
        if(isFinish){
            return;
        }
        isFinish=true;
        if(listener!=null){
            listener.success(this);
        }
    }

    /**
     * 整个链路调用的总时长
     * @return 总耗时
     */
    public long totalTime(){
        if(this.traceNodes.isEmpty()){
            return -1;
        }
        // Takes the last node's startTime minus the first node's. With only the start node the
        // result is 0.
        return this.traceNodes.get(this.traceNodes.size()-1).startTime-this.traceNodes.get(0).startTime;
    }

    /**记录一次链路调用
     *
     * @param name 节点的key
     */
    public void record(String name){
        this.record(new TraceNode(name));
    }
    /**{@link Trace#record(List)}
     * @param traceNodeData 节点对应的业务数据
     * @param name 节点的key，用于标记这个节点的使用
     */
    public <T> void record(String name,T traceNodeData) {
        this.record(new TraceNode(name, traceNodeData));
    }

    public void record(TraceNode traceNode){
        // A null node is ignored rather than stored, so the list never gains null entries through
        // this method.
        if(traceNode==null){
            return;
        }
        this.traceNodes.add(traceNode);
    }

    /**
     * 通过回调方式返回整个链路调用是成功的还是失败的
     */
    public interface TraceListener {
        /**
         * 成功处理了一个调用
         * @param trace 调用链
         */
        public void success(Trace trace);

        /**
         * 调用链以失败结束
         *
         * @param trace   调用链
         * @param code    错误码
         * @param msg     错误信息
         * @param subCode 错误子码
         */
        public void fail(Trace trace, String code, String msg, String subCode);
    }

}
