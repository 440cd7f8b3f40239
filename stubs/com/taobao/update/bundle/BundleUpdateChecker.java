// Stand-in for the update SDK's BundleUpdateChecker: the check a bundle update's files go through.
package com.taobao.update.bundle;

public interface BundleUpdateChecker {
}
