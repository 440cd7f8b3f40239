// Stand-in for the face-detection SDK's native loader (com.dravelin.FaceSDK.FaceLiveDetect): its libraries
// are not here, so loading reports failure.
package com.dravelin.FaceSDK;

public final class FaceLiveDetect {
    private FaceLiveDetect() {
    }

    public static boolean isCpuX86() {
        String arch = System.getProperty("os.arch", "");
        return arch.contains("86") || arch.contains("amd64");
    }

    public static boolean TryLoadso(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
