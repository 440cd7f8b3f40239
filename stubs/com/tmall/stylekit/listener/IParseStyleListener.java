// Stand-in for the style kit's style-parse listener (com.tmall.stylekit).
package com.tmall.stylekit.listener;

public interface IParseStyleListener {
    void parseStyleSucc();

    void parseStyleFail();
}
