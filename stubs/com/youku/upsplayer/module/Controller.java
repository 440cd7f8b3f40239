// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Controller {
    public String is_phone_stream;
    public int stream_mode;
}
