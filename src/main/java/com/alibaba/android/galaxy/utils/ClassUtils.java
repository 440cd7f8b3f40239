/*
 * Lists class names under a package and keeps the classes carrying a given annotation.
 * getClassesWithAnnotation picks a class loader, asks getClassNames for names, then loads each
 * without initialising it. getClassNames scans the loader's folder and jar resources, recursing
 * through folders with walk, and reads the app's dex file only when that scan finds nothing and a
 * context is given.
 */
package com.alibaba.android.galaxy.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the app's classes under a package: through the class loader's folders and jars, or the
 * app's dex file where the loader lists none.
 */
public class ClassUtils {

    public static List<Class<?>> getClassesWithAnnotation(Context context, String packageName, Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        // Falls back to this class's own loader when the context or its loader is null;
        // getClassNames still gets the possibly null context, which then skips the dex step.
        ClassLoader loader = context != null && context.getClassLoader() != null ? context.getClassLoader() : ClassUtils.class.getClassLoader();
        for (String name : getClassNames(context, loader, packageName)) {
            try {
                // Passing false keeps static initialisers from running; classes that fail to load
                // or link are caught and left out.
                Class<?> clazz = Class.forName(name, false, loader);
                if (clazz.isAnnotationPresent(annotation)) {
                    found.add(clazz);
                }
            } catch (Throwable ignored) {
                // a class that can't be loaded here carries no component
            }
        }
        return found;
    }

    public static Set<String> getClassNames(Context context, ClassLoader loader, String packageName) {
        Set<String> names = new LinkedHashSet<>();
        // The slash path both finds resources and matches jar entry names, e.g. com.a.b becomes
        // com/a/b, and entry com/a/b/C.class gives com.a.b.C after dropping six characters.
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    walk(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, names);
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection connection = url.openConnection();
                    if (connection instanceof JarURLConnection) {
                        JarFile jar = ((JarURLConnection) connection).getJarFile();
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String entry = entries.nextElement().getName();
                            if (entry.startsWith(path) && entry.endsWith(".class")) {
                                names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // falls through to the dex listing
        }
        // An IOException that left the set empty still leads here, but names found before an
        // exception are kept and the dex is then not read.
        if (names.isEmpty() && context != null) {
            try {
                dalvik.system.DexFile dex = new dalvik.system.DexFile(context.getPackageCodePath());
                try {
                    Enumeration<String> entries = dex.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement();
                        // A plain prefix test on the dotted name, so nested and inner classes
                        // under the package are listed too.
                        if (name.startsWith(packageName)) {
                            names.add(name);
                        }
                    }
                } finally {
                    dex.close();
                }
            } catch (Throwable ignored) {
                // no dex to read
            }
        }
        return names;
    }

    private static void walk(File dir, String pkg, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // An empty package gives bare names, so classes in the root folder get no leading dot.
            String prefix = pkg.isEmpty() ? "" : pkg + ".";
            if (f.isDirectory()) {
                walk(f, prefix + f.getName(), names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
