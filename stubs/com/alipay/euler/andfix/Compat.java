// Stand-in for the hot-patch engine's VM check: no patch engine here; the VM is told from the platform's
// java.vm.version (2 and above is ART).
package com.alipay.euler.andfix;

public final class Compat {
    public enum VMType { DALVIK, ART }

    private Compat() {
    }

    public static VMType getAndFixVM() {
        String v = System.getProperty("java.vm.version", "");
        return v.startsWith("1.") ? VMType.DALVIK : VMType.ART;
    }
}
