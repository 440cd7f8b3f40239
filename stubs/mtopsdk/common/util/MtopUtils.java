// Stand-in for mtop's utilities: gzip of a body.
package mtopsdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MtopUtils {
    /** The gzipped bytes, or null when they can't be made. */
    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
