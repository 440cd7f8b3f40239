// Stand-in for the RTC media layer's legacy renderer contract: an I420 frame handed to callbacks and handed back.
package alipay.webrtc;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;
        private boolean done;

        public I420Frame(int width, int height, int rotationDegree) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
        }

        public boolean isDone() {
            return done;
        }
    }

    public static void renderFrameDone(I420Frame frame) {
        frame.done = true;
    }
}
