// Stand-in for the media SDK's file-cache helper: touch a file and list a folder's files, least recently modified first.
package cache.disk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils2 {
    /** Sets the file's modified time to now (creates nothing). */
    public static void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("can't touch " + file);
        }
    }

    public static List<File> listFiles(File dir) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            result.addAll(Arrays.asList(files));
            Collections.sort(result, Comparator.comparingLong(File::lastModified));
        }
        return result;
    }
}
