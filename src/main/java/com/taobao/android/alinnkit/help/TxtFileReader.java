/*
 * Reads text lines from a file into a list, stopping after maxNumber lines, at the first empty
 * line, or at end of file. getUniqueUrls drives a LineReader, whose readLine returns null both at
 * end of file and after a read error. The endOfFile flag is set only at true end of file, which
 * lets the caller tell the two cases apart and turn a read error into an IOException. The reader
 * is closed on both the normal path and the error path.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TxtFileReader {

    public static List<String> getUniqueUrls(Context context, File txtFile, int maxNumber) throws IOException {

        List<String> urls = new ArrayList<String>();

        LineReader reader = new LineReader(context, txtFile);

        // Lines are kept as read, with no duplicate check; a maxNumber of zero or less returns an
        // empty list without reading anything.
        while (urls.size() < maxNumber) {
            String url = reader.readLine();
            if (TextUtils.isEmpty(url)) {
                // An empty line ends the loop quietly; only a null caused by a read failure
                // throws.
                if (null == url && !reader.endOfFile) {
                    reader.close();
                    throw new IOException("Failed to read line from " + txtFile);
                }
                break;
            }
            urls.add(url);
        }

        reader.close();

        return urls;
    }

    public static class LineReader {

        public boolean endOfFile = false;
        public InputStream bis;
        public BufferedReader br;

        public LineReader(Context context, File txtFile) throws IOException {
            bis = new FileInputStream(txtFile);
            br = new BufferedReader(new InputStreamReader(bis));
        }

        public void close() {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public synchronized String readLine() {
            // Once end of file is seen, later calls return null without touching the stream.
            if (!endOfFile) {
                try {
                    String line = br.readLine();
                    if (null != line) {
                        return line;
                    }

                    endOfFile = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

}
