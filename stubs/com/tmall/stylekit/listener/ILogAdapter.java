// Stand-in for the style kit's log hook (com.tmall.stylekit).
package com.tmall.stylekit.listener;

public interface ILogAdapter {
    void log(String message);
}
