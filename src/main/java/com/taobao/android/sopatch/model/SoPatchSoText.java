/*
 * Immutable description of one library entry inside a patch zip: its name, patch version, md5 and
 * size. SoPatchZipText.getSoText finds an entry by name.
 */
package com.taobao.android.sopatch.model;

public class SoPatchSoText {

    public final int patchVersion;

    public final String name;
    /**
     * soPatch的md5
     */
    public final String md5;
    /**
     * soPatch的文件大小
     */
    public final long size;


    /**
     * The argument order (name, patchVersion, md5, size) differs from the order of the fields, so
     * callers must follow the parameter list.
     */
    public SoPatchSoText(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.md5 = md5;
        this.size = size;
        this.patchVersion = patchVersion;
    }

    public String md5() {
        return this.md5;
    }

    public String name() {
        return this.name;
    }

    public int patchVersion() {
        return this.patchVersion;
    }

    public long size() {
        return this.size;
    }
}
