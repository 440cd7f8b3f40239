// Stand-in for the pop-layer SDK's mirror layer: the page views a layer mirrors above itself. No mirror images are
// drawn here; the mirrored views are kept, and a touch is taken where one of them is on screen.
package com.alibaba.poplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MirrorLayer extends FrameLayout {
    private final List<WeakReference<View>> mirrored = new ArrayList<>();

    public MirrorLayer(Context context) {
        super(context);
    }

    public void addMirrorViewIfNotExist(boolean mirrorChildViews, View... views) {
        for (View v : views) {
            boolean known = false;
            for (WeakReference<View> ref : mirrored) {
                known |= ref.get() == v;
            }
            if (!known) {
                mirrored.add(new WeakReference<>(v));
            }
        }
    }

    /** Forgets views that are gone. */
    public void updateMirrorViewsIfNeed() {
        mirrored.removeIf(ref -> ref.get() == null);
    }

    /** Whether a touch at these screen coordinates falls on a mirrored view. */
    public boolean shouldIntercept(float x, float y) {
        Rect r = new Rect();
        for (WeakReference<View> ref : mirrored) {
            View v = ref.get();
            if (v != null && v.getGlobalVisibleRect(r) && r.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }
}
