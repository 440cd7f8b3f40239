// Stand-in for the mini-app kernel's zip helper: unpacks a package stream into a folder, refusing entries that leave it.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    public static boolean unZip(InputStream in, String dir) throws IOException {
        File base = new File(dir).getCanonicalFile();
        if (!base.isDirectory() && !base.mkdirs()) {
            throw new IOException("cannot make " + base);
        }
        String prefix = base.getPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buf = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(base, entry.getName()).getCanonicalFile();
            if (!target.getPath().startsWith(prefix)) {
                throw new IOException("entry outside the folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = zip.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        return true;
    }

    /** Unpacks the zip file at the path into the folder. */
    public static boolean unZip(String zipPath, String dir) throws IOException {
        try (InputStream in = new java.io.FileInputStream(zipPath)) {
            return unZip(in, dir);
        }
    }
}
