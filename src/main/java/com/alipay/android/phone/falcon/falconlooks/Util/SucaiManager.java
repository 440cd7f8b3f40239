package com.alipay.android.phone.falcon.falconlooks.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.android.phone.falcon.falconlooks.falconLog;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;

import java.util.ArrayList;

/**
 * The sticker material's frames as textures, one slot per entry of its config. An entry's frames are the files
 * {@code <material folder><resourceName><frame>.png}; each shows for frameInterval rendered frames, the frames
 * loop loopCount times (0: for ever) and then the last one stays.
 */
public class SucaiManager {
    public GlTexture[] textures = new GlTexture[1];
    private ArrayList<ConfigParam> params = new ArrayList<ConfigParam>();
    private String folder = "";
    private int[] frame = new int[0];
    private int[] ticks = new int[0];
    private int[] loops = new int[0];

    public void loadMaterial(ArrayList<ConfigParam> configParams, String materialFolder) {
        release();
        params = new ArrayList<ConfigParam>(configParams);
        folder = materialFolder;
        int n = params.size();
        textures = new GlTexture[Math.max(1, n)];
        frame = new int[n];
        ticks = new int[n];
        loops = new int[n];
        for (int i = 0; i < n; i++) {
            textures[i] = load(i);
        }
    }

    /** One rendered frame passed: each entry moves on when its interval is over, unless held (a picture taken). */
    public void updateFrame(boolean hold) {
        if (hold) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            ConfigParam p = params.get(i);
            if (p.frameCount <= 1 || ++ticks[i] < Math.max(1, p.frameInterval)) {
                continue;
            }
            ticks[i] = 0;
            if (frame[i] + 1 < p.frameCount) {
                frame[i]++;
            } else if (p.loopCount == 0 || ++loops[i] < p.loopCount) {
                frame[i] = 0;
            } else {
                continue;
            }
            if (textures[i] != null) {
                textures[i].release();
            }
            textures[i] = load(i);
        }
    }

    public void release() {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                textures[i].release();
                textures[i] = null;
            }
        }
    }

    private GlTexture load(int i) {
        String path = folder + params.get(i).resourceName + frame[i] + ".png";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            falconLog.error("material frame missing: " + path);
            return null;
        }
        return new GlTexture(bitmap);
    }
}
