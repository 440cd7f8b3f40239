// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, served only outside Maven Central): told when a document has loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
