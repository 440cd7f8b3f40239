/*
 * Gathers the code locations of the application class and of the calling context's class into an
 * ordered set, so a location shared by both is kept once. It then walks each location: a folder
 * recursively, a plain file as a zip archive. Every path ending in .class becomes a dotted name. A
 * LinkedHashSet drops duplicate names while keeping the order they were first seen.
 */
package com.alibaba.android.testentry.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the names of the classes found where the app's code and the calling screen's code were
 * loaded from: a folder of class files or an archive of them. ClassFinder falls back to it when the class loader shows no dex files.
 */
public class MultiDexHelper {

    private static final String CLASS_SUFFIX = ".class";

    public static List<String> getAllClasses(Context context) throws IOException {
        Set<String> names = new LinkedHashSet<String>();
        Set<File> codes = new LinkedHashSet<File>();
        // When there is no application context, the given context stands in for it.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        addCodeOf(app.getClass(), codes);
        addCodeOf(context.getClass(), codes);
        for (File code : codes) {
            if (code.isDirectory()) {
                // rootLength skips the folder path plus its separator, so /x/classes/a/B.class
                // gives a/B.class and then a.B.
                collect(code, code.getAbsolutePath().length() + 1, names);
            } else if (code.isFile()) {
                // A path that is neither a folder nor a plain file is skipped. A file that is not
                // a zip makes ZipFile throw, and that IOException leaves getAllClasses.
                ZipFile zip = new ZipFile(code);
                try {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.endsWith(CLASS_SUFFIX)) {
                            names.add(toClassName(name));
                        }
                    }
                } finally {
                    // Closing in finally releases the archive even when reading its entries
                    // throws.
                    zip.close();
                }
            }
        }
        return new ArrayList<String>(names);
    }

    /** The folder or archive the class was loaded from, read off its code source or its class file. */
    private static void addCodeOf(Class<?> clazz, Set<File> codes) {
        CodeSource source = clazz.getProtectionDomain().getCodeSource();
        URL location = source == null ? null : source.getLocation();
        if (location == null) {
            String classFile = clazz.getName().replace('.', '/') + CLASS_SUFFIX;
            URL url = clazz.getClassLoader() == null ? null : clazz.getClassLoader().getResource(classFile);
            if (url == null) {
                return;
            }
            String path = url.toString();
            try {
                if ("jar".equals(url.getProtocol())) {
                    // A jar URL looks like jar:file:/x/app.jar!/a/B.class; the characters from 4
                    // up to "!/" give file:/x/app.jar.
                    location = new URL(path.substring(4, path.indexOf("!/")));
                } else {
                    // For a folder, cutting a/B.class off file:/x/classes/a/B.class leaves
                    // file:/x/classes/.
                    location = new URL(path.substring(0, path.length() - classFile.length()));
                }
            } catch (IOException e) {
                return;
            }
        }
        // Only local files can be listed or opened, so any other protocol adds nothing.
        if (!"file".equals(location.getProtocol())) {
            return;
        }
        try {
            codes.add(new File(location.toURI()));
        } catch (Exception e) {
            // If the URL cannot become a URI or a File, its raw path is used instead.
            codes.add(new File(location.getPath()));
        }
    }

    private static void collect(File dir, int rootLength, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read; that folder is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, rootLength, names);
            } else if (file.getName().endsWith(CLASS_SUFFIX)) {
                names.add(toClassName(file.getAbsolutePath().substring(rootLength)));
            }
        }
    }

    private static String toClassName(String path) {
        // Both / and the platform separator become dots, since zip entries use / and folder paths
        // use the system's separator. A$B.class becomes A$B, so inner classes keep their $.
        return path.substring(0, path.length() - CLASS_SUFFIX.length()).replace('/', '.').replace(File.separatorChar, '.');
    }
}
