// Stand-in for the decompiler's residue marker: the code calls these as no-ops around its own logic.
package com.pnf;

public final class dex2jar0 {
    public static boolean a() { return false; }
    public static void b(int i) { }
    public static boolean check() { return false; }
    public static boolean isActive() { return false; }
    public static boolean isEnabled() { return false; }
    public static boolean isFlagSet() { return false; }
    public static void mark(int i) { }
    public static void setEnabled(int i) { }
    public static void setFlag(int i) { }
    public static void setState(int i) { }
}
