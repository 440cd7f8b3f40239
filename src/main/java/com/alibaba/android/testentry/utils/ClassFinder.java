/*
 * Finds app classes at runtime by walking the class-loader graph, pulling dex file paths out of
 * each loader by reflection, and scanning those dex files for class names. getAllDexFilePaths
 * starts from the application class loader, collectClassLoaders adds parents and any loader held
 * in a delegateClassLoader field, and getDexPaths reads each loader's pathList.dexElements.
 * getClassesByPackageName loads the matching classes, and getClassesAnnotatedWith and
 * getSubClasses filter that list. Failures are printed and swallowed, so callers get partial or
 * empty lists rather than exceptions.
 */
package com.alibaba.android.testentry.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassFinder {
    public static final String TAG = "CLASS_FIND";

    // Looks up a declared field along the class hierarchy and makes it accessible.
    public static Field findField(Object nowObject, String name) {
        // Starts at the runtime class and climbs getSuperclass until it reaches null, so a private
        // field declared in a base class is still found; the first match wins, hiding same-named
        // fields further up, and null is returned when no class declares the name.
        Class clz = nowObject.getClass();
        Field field;
        while (null != clz) {
            try {
                field = clz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            }
        }

        return null;
    }

    // Recursively gathers parent and delegate class loaders into accLoaders.
    public static void collectClassLoaders(ClassLoader clzLoader, Set<ClassLoader> accLoaders) {
        if (null == accLoaders) {
            accLoaders = new HashSet();
        }

        ClassLoader parent = getParentClassLoader(clzLoader);
        // The contains check stops the recursion from revisiting a loader, so cycles between
        // parent and delegate links terminate; the walk is depth-first, parent side before
        // delegate side.
        if (parent != null && !accLoaders.contains(parent)) {
            accLoaders.add(parent);
            collectClassLoaders(parent, accLoaders);
        }

        ClassLoader delegate = getDelegateClassLoader(clzLoader);
        if (delegate != null && !accLoaders.contains(delegate)) {
            accLoaders.add(delegate);
            collectClassLoaders(delegate, accLoaders);
        }
    }

    public static ClassLoader getDelegateClassLoader(ClassLoader clzLoader) {
        try {
            if (null == clzLoader) {
                return null;
            }

            // Only loaders whose class chain declares a field named exactly delegateClassLoader
            // yield a delegate; for any other loader this returns null.
            Field delegateField = findField(clzLoader, "delegateClassLoader");
            if (null == delegateField) {
                return null;
            }

            return (ClassLoader) delegateField.get(clzLoader);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Reads the dex file names from the loader's pathList.dexElements via reflection.
    public static List<String> getDexPaths(ClassLoader clzLoader) {
        ArrayList result = new ArrayList();

        try {
            // Works only on loaders that have a pathList field; for others findField returns null,
            // the following get throws a NullPointerException, and the broad catch returns the
            // list as filled so far.
            Field pathListField = findField(clzLoader, "pathList");
            Object dexPathList = pathListField.get(clzLoader);

            Field dexElementsField = findField(dexPathList, "dexElements");
            Object[] dexElements = (Object[]) dexElementsField.get(dexPathList);

            if (null != dexElements) {
                for (Object dex : dexElements) {
                    Field dexFileField = findField(dex, "dexFile");
                    // A null dexFile makes the next findField throw, which ends the whole loop
                    // through the catch and drops every later element.
                    DexFile dexFile = (DexFile) dexFileField.get(dex);
                    Field fileNameField = findField(dexFile, "mFileName");
                    String fileName = (String) fileNameField.get(dexFile);
                    result.add(fileName);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Set<String> getAllDexFilePaths(Context context) {
        Set dexPaths = new HashSet();
        if (context == null) {
            return dexPaths;
        }
        Context appContext = context.getApplicationContext();
        ClassLoader appLoader;
        if (null != appContext) {
            appLoader = appContext.getClassLoader();
        } else {
            appLoader = context.getClassLoader();
        }

        Set allLoaders = new HashSet();
        // The starting loader is added here because collectClassLoaders only adds parents and
        // delegates, never its own argument.
        allLoaders.add(appLoader);
        collectClassLoaders(appLoader, allLoaders);
        Iterator<ClassLoader> it = allLoaders.iterator();

        while (it.hasNext()) {
            ClassLoader eachLoader = it.next();
            List dps = getDexPaths(eachLoader);
            if (dps != null && dps.size() > 0) {
                dexPaths.addAll(dps);
            }
        }

        return dexPaths;
    }

    public static ClassLoader getParentClassLoader(ClassLoader clzLoader) {
        return null == clzLoader ? null : clzLoader.getParent();
    }

    /**
     * Prints one loader class name per line from the given loader up its getParent chain, ignoring
     * delegate loaders.
     */
    public static void logClassLoaderChain(ClassLoader clzLoader) {
        if (null == clzLoader) {
            return;
        }

        System.out.println(clzLoader.getClass().getName());
        ClassLoader parent = getParentClassLoader(clzLoader);
        logClassLoaderChain(parent);
    }

    public static <T extends Annotation> List<Class> getClassesAnnotatedWith(Context context, String packageName, Class<T> annotation) {
        ArrayList res = new ArrayList();
        List classes = getClassesByPackageName(context, packageName);
        Iterator<Class> it = classes.iterator();

        while (it.hasNext()) {
            Class clz = it.next();
            if (null != clz) {
                // Only annotations with runtime retention are visible here, and getAnnotation also
                // reports ones inherited from a superclass when the annotation type is marked
                // @Inherited.
                if (null != clz.getAnnotation(annotation)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Found: ");
                    builder.append(clz.getName());
                    res.add(clz);
                }
            }
        }

        return res;
    }

    public static List<Class> getClassesByPackageName(Context context, String packageName) {
        ArrayList classes = new ArrayList();
        Set dexPaths = getAllDexFilePaths(context);

        try {
            Iterator<String> it = dexPaths.iterator();

            while (it.hasNext()) {
                String dexPath = it.next();

                DexFile dex;
                try {
                    // A dex file that fails to open is skipped on its own instead of aborting the
                    // scan.
                    dex = new DexFile(dexPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }

                try {
                    Enumeration entries = dex.entries();

                    while (entries.hasMoreElements()) {
                        String className = (String) entries.nextElement();
                        // Matching is a substring test, not a prefix test: packageName com.foo
                        // also matches com.foobar.X and org.com.foo.Y.
                        if (className.contains(packageName)) {
                            // A ClassNotFoundException here leaves this loop and every remaining
                            // dex file through the outer catch, so the list holds only what loaded
                            // before it; the finally below still closes this dex.
                            classes.add(context.getClassLoader().loadClass(className));
                        }
                    }
                } finally {
                    dex.close();
                }
            }

            if (classes.isEmpty()) {
                // Fall back to the MultiDex helper when no class was found in the dex entries.
                List allClasses = MultiDexHelper.getAllClasses(context);
                Iterator<String> classNameIt = allClasses.iterator();
                while (classNameIt.hasNext()) {
                    String dex = classNameIt.next();
                    if (dex.contains(packageName)) {
                        // Class.forName uses the loader that defined ClassFinder, not the context
                        // loader used in the dex scan above.
                        classes.add(Class.forName(dex));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classes;
    }

    public static List<Class> getSubClasses(Context context, String packageName, Class clz) {
        ArrayList res = new ArrayList();
        List classes = getClassesByPackageName(context, packageName);
        Iterator<Class> it = classes.iterator();

        while (it.hasNext()) {
            Class eachClz = it.next();
            if (null != eachClz) {
                // Compares only the direct superclass by identity, so with C extends B extends A,
                // asking for A returns B but not C, and interfaces never match.
                if (eachClz.getSuperclass() == clz) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Found: ");
                    builder.append(eachClz.getName());
                    res.add(eachClz);
                }
            }
        }

        return res;
    }
}
