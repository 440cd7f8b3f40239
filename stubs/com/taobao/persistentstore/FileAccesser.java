// Stand-in for the persistent store's file access (com.taobao.persistentstore.FileAccesser): whole-file reads and writes.
package com.taobao.persistentstore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

public class FileAccesser {
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File f = new File(path);
        return !f.exists() || f.delete();
    }

    public static byte[] readFile(String path) {
        try {
            File f = new File(path);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the buffer whole; false on an I/O error, NotEnoughSpace when the disk has too little room. */
    public static boolean writeFile(String path, ByteBuffer buffer) throws NotEnoughSpace {
        File f = new File(path);
        File dir = f.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        long free = (dir != null ? dir : new File(".")).getUsableSpace();
        if (free < buffer.remaining()) {
            throw new NotEnoughSpace("not enough space: need " + buffer.remaining() + ", free " + free);
        }
        try (FileOutputStream out = new FileOutputStream(f); FileChannel channel = out.getChannel()) {
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
