// Stand-in for the modular runtime's bundle archive (android.taobao.atlas.framework.bundlestorage.BundleArchive): the
// installed file.
package android.taobao.atlas.framework.bundlestorage;

import java.io.File;

public interface BundleArchive {
    File getArchiveFile();
}
