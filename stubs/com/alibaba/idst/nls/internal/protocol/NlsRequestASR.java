// Stand-in for the older speech recognition SDK's recognition options (com.alibaba.idst.nls).
package com.alibaba.idst.nls.internal.protocol;

/** Recognition options. */
public class NlsRequestASR {
    /** How results come back: once at the end, or repeatedly while speaking. */
    public enum mode {
        NORMAL, STREAMING
    }
}
