// Stand-in for the image picker's result entry (com.taobao.android.pissarro.external.Image): the path of a picked or
// edited picture and its place in the picked sequence.
package com.taobao.android.pissarro.external;

import java.io.Serializable;

public class Image implements Serializable, Comparable<Image> {
    private String path;
    private int sequence;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public int compareTo(Image o) {
        return Integer.compare(sequence, o.sequence);
    }

    @Override
    public String toString() {
        return "Image{" + sequence + ": " + path + "}";
    }
}
