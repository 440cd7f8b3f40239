// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, served only outside Maven Central): reads a PDF from a stream, counts its pages and shows the first chosen page through the platform's PdfRenderer where it can.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the whole stream on the calling thread and calls the load listener before load returns,
 * where the library decodes in the background; only the first chosen page is drawn, stretched to
 * the view's size, with no scrolling through pages.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private Bitmap page;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            canvas.drawBitmap(page, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    private void show(byte[] bytes, int pageIndex) {
        pageCount = 0;
        // If the platform renderer cannot open the bytes, the page count stays at the number of
        // page objects found in the raw text, and nothing is drawn.
        Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        while (matcher.find()) {
            pageCount++;
        }
        page = null;
        try {
            File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                pageCount = renderer.getPageCount();
                if (pageIndex < pageCount) {
                    try (PdfRenderer.Page shown = renderer.openPage(pageIndex)) {
                        Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        shown.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page = bitmap;
                    }
                }
            } finally {
                file.delete();
            }
        } catch (IOException | RuntimeException e) {
            // not renderable here: the page count read from the document stands
        }
        invalidate();
    }

    public class Configurator {
        private final InputStream stream;
        private int pageIndex;
        private OnLoadCompleteListener onLoad;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** The pages to show; the first is drawn. */
        public Configurator pages(int... pageNumbers) {
            if (pageNumbers.length > 0) {
                pageIndex = pageNumbers[0];
            }
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public void load() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return;
            }
            show(bytes.toByteArray(), pageIndex);
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
        }
    }
}
