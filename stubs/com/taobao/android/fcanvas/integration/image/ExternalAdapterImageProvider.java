// Stand-in for the FCanvas engine's image source contract (com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider):
// the host's image loader; no canvas engine here asks it for anything.
package com.taobao.android.fcanvas.integration.image;

public interface ExternalAdapterImageProvider {
}
