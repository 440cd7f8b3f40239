// Stand-in for the decompiler's second residue marker: the code calls these as no-ops around its own logic.
package com.pnf;

public final class dex2jar2 {
    public static boolean a() { return false; }
    public static void b(int i) { }
}
