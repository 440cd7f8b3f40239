// Stand-in for the support library's (28.0.0) own window layouts (abc_screen_simple, abc_screen_toolbar and the
// views they include): the build takes AppCompat's resources from AndroidX, so those layouts name AndroidX's
// window views (androidx.appcompat.widget.ContentFrameLayout, ActionBarOverlayLayout, Toolbar...), which the
// support delegate cannot cast to its own. A theme names this inflater (viewInflaterClass, the support
// library's own hook for it) and it makes the support library's view of the same simple name instead.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SupportWindowViewInflater extends AppCompatViewInflater {
    private static final String ANDROIDX = "androidx.appcompat.widget.";

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        if (!name.startsWith(ANDROIDX)) {
            return null;
        }
        try {
            return (View) Class.forName("android.support.v7.widget." + name.substring(ANDROIDX.length()))
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
