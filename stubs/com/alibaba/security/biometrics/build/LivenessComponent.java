// Stand-in for the face-liveness SDK's base of the liveness screen's components (camera, title bar, hint, action,
// start button, bottom): each puts its plain view into the screen's layout; no animation or camera engine here.
package com.alibaba.security.biometrics.build;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class LivenessComponent {
    protected final RelativeLayout parent;
    protected final WindowManager windowManager;
    protected View view;

    protected LivenessComponent(RelativeLayout parent, WindowManager windowManager) {
        this.parent = parent;
        this.windowManager = windowManager;
    }

    /** Makes the component's view; null for a component with none. */
    protected abstract View createView();

    public void init() {
        view = createView();
        if (view != null) {
            parent.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void start() {
    }

    /** Places the view below the given screen point (the mask's centre) within the region's width. */
    public void fitInScreen(Point center, int regionWidth) {
    }

    public void destroy() {
        if (view != null) {
            parent.removeView(view);
            view = null;
        }
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
