// Stand-in for mtop's body handler: hands out a byte array in chunks.
package mtopsdk.mtop.network;

import anetwork.channel.IBodyHandler;

public class DefaultBodyHandlerImpl implements IBodyHandler {
    private final byte[] data;
    private int position;

    public DefaultBodyHandlerImpl(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public boolean isCompleted() {
        return position >= data.length;
    }

    @Override
    public int read(byte[] buffer) {
        if (buffer == null || isCompleted()) {
            return 0;
        }
        int n = Math.min(buffer.length, data.length - position);
        System.arraycopy(data, position, buffer, 0, n);
        position += n;
        return n;
    }
}
