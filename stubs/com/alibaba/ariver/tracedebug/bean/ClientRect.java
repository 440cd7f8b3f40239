// Stand-in for the mini-app trace-debug bean of an element's client rectangle (missing from the tree).
package com.alibaba.ariver.tracedebug.bean;

public class ClientRect {
    public double left;
    public double top;
    public double width;
    public double height;
}
