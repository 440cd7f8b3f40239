// Stand-in for the support library's (28.0.0) own window layouts (abc_screen_simple, abc_screen_toolbar and the
// views they include): the build takes AppCompat's resources from AndroidX, so those layouts name AndroidX's
// window views (androidx.appcompat.widget.ContentFrameLayout, ActionBarOverlayLayout, Toolbar...,
// androidx.core.widget.NestedScrollView), which the support delegate cannot cast to its own. A theme names this
// inflater (viewInflaterClass, the support library's own hook for it) and it makes the support library's view of the
// same simple name instead. On AndroidX activities, AndroidxActivityViewInflater does the same for support windows.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SupportWindowViewInflater extends AppCompatViewInflater {
    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        return supportView(context, name, attrs);
    }

    /** The support library's view for an AndroidX window view's name; null for other names. */
    static View supportView(Context context, String name, AttributeSet attrs) {
        String support = name.startsWith("androidx.appcompat.widget.") ? "android.support.v7.widget."
                : name.startsWith("androidx.core.widget.") ? "android.support.v4.widget." : null;
        if (support == null) {
            return null;
        }
        try {
            return (View) Class.forName(support + name.substring(name.lastIndexOf('.') + 1))
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
