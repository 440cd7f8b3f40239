// Stand-in for the runtime kit's reusable string builder (missing from the tree): a StringBuilder with a shared flag.
package com.alibaba.doraemon.performance;

public class DDStringBuilder {
    private final StringBuilder sb;
    private boolean shared;

    public DDStringBuilder(int capacity) {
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

    public DDStringBuilder append(Object o) { sb.append(o); return this; }
    public DDStringBuilder append(String s) { sb.append(s); return this; }
    public DDStringBuilder append(char c) { sb.append(c); return this; }
    public DDStringBuilder append(int i) { sb.append(i); return this; }
    public DDStringBuilder append(long l) { sb.append(l); return this; }
    public DDStringBuilder append(float f) { sb.append(f); return this; }
    public DDStringBuilder append(double d) { sb.append(d); return this; }
    public DDStringBuilder append(boolean b) { sb.append(b); return this; }

    /** Hands out the text; a builder that is not shared is emptied for its next user. */
    @Override
    public String toString() {
        String s = sb.toString();
        if (!shared) sb.setLength(0);
        return s;
    }
}
