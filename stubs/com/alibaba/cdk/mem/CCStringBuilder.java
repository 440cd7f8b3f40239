// Stand-in for the memory kit's reusable string builder (missing from the tree): a StringBuilder with a shared flag.
package com.alibaba.cdk.mem;

public class CCStringBuilder {
    private final StringBuilder sb;
    private boolean shared;

    public CCStringBuilder(int capacity) {
        sb = new StringBuilder(capacity);
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isShared() {
        return shared;
    }

    public int length() {
        return sb.length();
    }

    public CCStringBuilder append(Object o) { sb.append(o); return this; }
    public CCStringBuilder append(String s) { sb.append(s); return this; }
    public CCStringBuilder append(char c) { sb.append(c); return this; }
    public CCStringBuilder append(int i) { sb.append(i); return this; }
    public CCStringBuilder append(long l) { sb.append(l); return this; }
    public CCStringBuilder append(float f) { sb.append(f); return this; }
    public CCStringBuilder append(double d) { sb.append(d); return this; }
    public CCStringBuilder append(boolean b) { sb.append(b); return this; }

    /** Hands out the text; a builder that is not shared is emptied for its next user. */
    @Override
    public String toString() {
        String s = sb.toString();
        if (!shared) sb.setLength(0);
        return s;
    }
}
