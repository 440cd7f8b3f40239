// Stand-in for the face-detection SDK's detector types (com.dravelin.facedetectv1small.FaceDetect): the face box.
package com.dravelin.facedetectv1small;

public class FaceDetect {
    public static class FaceBox {
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float confidence;
    }
}
