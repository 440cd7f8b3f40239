// Stand-in for the modular runtime's installed bundle (android.taobao.atlas.framework.BundleImpl): an OSGi bundle with
// its archive; no bundle is installed here, so none is made.
package android.taobao.atlas.framework;

import android.taobao.atlas.framework.bundlestorage.BundleArchive;

public abstract class BundleImpl implements org.osgi.framework.Bundle {
    public abstract BundleArchive getArchive();
}
