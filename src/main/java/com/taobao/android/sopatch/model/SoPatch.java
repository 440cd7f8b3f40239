/*
 * Immutable description of one patched native library: its name, patch file path, md5 and version.
 */
package com.taobao.android.sopatch.model;

public class SoPatch {

    public final String libName;
    public final String filePath;
    /**
     * Marked transient, so Java serialization and serializers that honor the modifier skip the
     * version.
     */
    public final transient int version;
    public final String md5;

    public SoPatch(String libName,String filePath, String md5,int version) {
        this.libName = libName;
        this.filePath = filePath;
        this.md5 = md5;
        this.version = version;
    }

    public String libName() {
        return this.libName;
    }

    public String md5() {
        return this.md5;
    }

    public String patchFilePath() {
        return this.filePath;
    }

    public int patchVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        // A patch at path p with version 3 prints as "p(3)".
        return filePath + "(" + version + ")";
    }
}
