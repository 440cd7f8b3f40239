// Stand-in for the update SDK's test-platform answer (com.taobao.update.test.PatchUpdateData): the update answer as
// text, and a module update when the answer is one (the stand-in fetcher reads none).
package com.taobao.update.test;

import com.taobao.update.bundle.BundleUpdateData;

public class PatchUpdateData {
    public String newUpdateJson;
    public BundleUpdateData bundleUpdateData;
}
