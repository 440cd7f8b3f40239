// Stand-in for the stream-media encoder's result of a recording (encode engine): the file it wrote.
package com.alipay.streammedia.encode;

public class RecordVideoResult {
    public String path;

    @Override
    public String toString() {
        return "RecordVideoResult{" + path + "}";
    }
}
