// Stand-in for the update SDK's scanned test answer (com.taobao.update.test.TestData): the update answer as text, and
// a module update when the answer is one (the stand-in helper reads none).
package com.taobao.update.test;

import com.taobao.update.bundle.BundleUpdateData;

public class TestData {
    public String newUpdateJson;
    public BundleUpdateData bundleUpdateData;
}
