// Stand-in for the beehive lottie player's helper, with the one call the canvas view makes: the
// "canvas" value of a canvas animation, an array of frames (each a canvas command string).
package com.alipay.mobile.beehive.lottie.player;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LottieHelper {
    private LottieHelper() {
    }

    public static List<String> prepareFrames(JsonReader reader) throws IOException {
        List<String> frames = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            frames.add(reader.nextString());
        }
        reader.endArray();
        return frames;
    }
}
