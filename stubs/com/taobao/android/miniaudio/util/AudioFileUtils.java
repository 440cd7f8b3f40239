// Stand-in for the mini-app audio kit's file helper (com.taobao.android.miniaudio.util.AudioFileUtils): recordings go
// into the mini-app runtime's temp folder, so a page can name them by their "tmp/..." path.
package com.taobao.android.miniaudio.util;

import android.content.Context;

import com.taobao.windmill.rt.file.FileManager;

import java.io.File;
import java.util.UUID;

public class AudioFileUtils {
    /** The recorder writes AAC in ADTS frames. */
    public static final String AUDIO_FILE_SUFFIX = ".aac";

    /** The folder recordings go to, ending with a separator. */
    public static String getSDPath(Context context) {
        return FileManager.tempDir(context).getAbsolutePath() + File.separator;
    }

    /** A new file name with the suffix. */
    public static String getRandomFileName(String suffix) {
        return UUID.randomUUID().toString().replace("-", "") + suffix;
    }
}
