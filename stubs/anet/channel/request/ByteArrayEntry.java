// Stand-in for the network SDK's request body of bytes.
package anet.channel.request;

public class ByteArrayEntry {
    private final byte[] bytes;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
