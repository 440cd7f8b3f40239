/*
 * Collects SoPatch entries for one patch version and mode, keyed by library name, so each library
 * has at most one patch in a group.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SoPatchGroup {

    public final int patchVersion;

    public final String mode;

    public final Map<String, SoPatch> soPatches = new HashMap<>();

    public SoPatchGroup(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    public void addPatch(SoPatch soPatch) {
        if (soPatch != null) {
            // A later patch with the same libName replaces the earlier one, and null patches are
            // ignored.
            this.soPatches.put(soPatch.libName(), soPatch);
        }
    }

    public void clearAllPatch() {
        this.soPatches.clear();
    }

    public SoPatch getPatch(String libName) {
        // A null or empty name returns null without touching the map.
        return TextUtils.isEmpty(libName) ? null : this.soPatches.get(libName);
    }

    /**
     * Returns the internal mutable map, so changes made by callers alter the group.
     */
    public Map<String, SoPatch> getSoPatches() {
        return this.soPatches;
    }

    public String mode() {
        return this.mode;
    }

    public int patchVersion() {
        return this.patchVersion;
    }

    public int size() {
        return this.soPatches.size();
    }

    @Override
    public String toString() {
        // Shows only the library names, in HashMap iteration order.
        return this.soPatches.keySet().toString();
    }

}
