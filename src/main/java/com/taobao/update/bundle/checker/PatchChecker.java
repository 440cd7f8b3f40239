/*
 * Declares a check on one file, helped by a BundleUpdateChecker, returning a boolean.
 */
package com.taobao.update.bundle.checker;

import com.taobao.update.bundle.BundleUpdateChecker;

import java.io.File;

public interface PatchChecker {

    public boolean checkFile(File file,BundleUpdateChecker checker);
}
