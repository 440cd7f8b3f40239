// Stand-in for the capture SDK's microphone encoder (a device; the name is the one its callers use): no microphone
// here, so nothing is recorded; it only keeps whether it runs.
package tv.danmaku.ijk.media.encode;

public class o {
    private boolean running;

    public o(p config) {
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
