// Stand-in for WindVane's camera plugin: only its upload parameters (the picture and the page's upload settings).
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    public class UploadParams {
        public String filePath;
        public String identifier;
        public String v;
        public String bizCode;
    }
}
