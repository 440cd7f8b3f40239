package com.alibaba.ut.abtest.internal.util;

/**
 * 类查找工具
 */
public final class ClassUtils {

    /**
     * The package separator character: <code>'&#x2e;' == {@value}</code>.
     */
    public static final char PACKAGE_SEPARATOR_CHAR = '.';

    /**
     * The inner class separator character: <code>'$' == {@value}</code>.
     */
    public static final char INNER_CLASS_SEPARATOR_CHAR = '$';

    /**
     * ClassUtils instances should NOT be constructed in standard programming. Instead, the class should be used as
     * <code>ClassUtils.findClass("com.mycompany.Foo");</code>.
     */
    private ClassUtils() {
        super();
    }

    /**
     * Returns null instead of throwing when the class cannot be found. Other errors still
     * propagate.
     */
    public static Class<?> findClassIfExists(String targetClassName, ClassLoader targetClassLoader) {
        Class<?> clazz = null;
        try {
            clazz = findClass(targetClassName, targetClassLoader);
        } catch (ClassNotFoundError e) {

        }
        return clazz;
    }

    public static Class<?> findClass(String targetClassName, ClassLoader targetClassLoader) {
        // A null loader falls back to the loader that loaded ClassUtils.
        if (targetClassLoader == null) {
            targetClassLoader = ClassUtils.class.getClassLoader();
        }
        try {
            // Passes false for initialize, so looking a class up never runs its static
            // initializers.
            return getClass(targetClassLoader, targetClassName, false);
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped in an Error, so callers need no throws clause. A
            // catch of Exception will not stop it.
            throw new ClassNotFoundError(e);
        }
    }

    /**
     * This method is an equivalent to {@link Class#forName(String, boolean, ClassLoader)} except that it also
     * tries nested classes written with dots instead of '$'.
     *
     * @param className the class name
     * @param initialize if the class has to be initialized
     * @param loader class loader
     * @return the found class
     * @throws ClassNotFoundException thrown if the specified class does not exist
     */
    public static Class<?> getClass(ClassLoader loader, String className, boolean initialize)
            throws ClassNotFoundException {
        try {
            return Class.forName(toJvmName(className), initialize, loader);
        } catch (ClassNotFoundException e) {
            // Retries with the last dot turned into '$' so nested classes written with dots are
            // found. Recursion replaces one dot per step: "a.b.Outer.Inner" tries
            // "a.b.Outer$Inner", then "a.b$Outer$Inner", and stops once no dot is left.
            final int lastDotIndex = className.lastIndexOf(PACKAGE_SEPARATOR_CHAR);
            if (lastDotIndex != -1) {
                try {
                    return getClass(loader, className.substring(0, lastDotIndex) + INNER_CLASS_SEPARATOR_CHAR
                            + className.substring(lastDotIndex + 1), initialize);
                } catch (ClassNotFoundException ex) {
                    // ignore exception
                }
            }

            // Rethrows the first failure, so the message names the class as originally given.
            throw e;
        }
    }

    /**
     * Converts a class name to the form accepted by {@link Class#forName(String, boolean, ClassLoader)}.
     *
     * @param className The class name
     * @return The converted name.
     */
    private static String toJvmName(final String className) {
        String name = StringUtils.deleteWhitespace(className);
        Preconditions.checkNotNull(name, "className must not be null.");
        // Names ending in "[]" become JVM array descriptors, one '[' per pair:
        // "java.lang.String[][]" becomes "[[Ljava.lang.String;".
        if (name.endsWith("[]")) {
            final StringBuilder classNameBuffer = new StringBuilder();
            while (name.endsWith("[]")) {
                name = name.substring(0, name.length() - 2);
                classNameBuffer.append("[");
            }
            classNameBuffer.append("L").append(name).append(";");
            name = classNameBuffer.toString();
        }
        return name;
    }

    /**
     * Unchecked wrapper that findClass throws in place of ClassNotFoundException.
     */
    public static final class ClassNotFoundError extends Error {

        private static final long serialVersionUID = -1070936889459514628L;

        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }

        public ClassNotFoundError(String message, Throwable cause) {
            super(message, cause);
        }

    }

}
