// Stand-in for the network SDK's request-body source: the body is read in chunks until it is completed.
package anetwork.channel;

public interface IBodyHandler {
    boolean isCompleted();

    /** Copies the next bytes into the buffer and gives their count (0 when completed). */
    int read(byte[] buffer);
}
