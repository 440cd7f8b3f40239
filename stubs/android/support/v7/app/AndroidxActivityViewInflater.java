// Stand-in bridge for the support library's windows on AndroidX activities (the support AlertDialog): a dialog's
// layout inflater is a copy of its activity's, so the AndroidX activity's view factory, not the support delegate's,
// makes the support window's views from layouts that name AndroidX's window views. The app theme names this AndroidX
// inflater (viewInflaterClass); where the support library's code asked for the inflation, it makes the support
// library's views (SupportWindowViewInflater), else it leaves the view to AndroidX.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AndroidxActivityViewInflater extends androidx.appcompat.app.AppCompatViewInflater {
    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        if (!name.startsWith("androidx.")) {
            return null;
        }
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String caller = frame.getClassName();
            if (!caller.equals(AndroidxActivityViewInflater.class.getName()) && !caller.startsWith("androidx.appcompat.")
                    && !caller.startsWith("android.view.LayoutInflater")) {
                return caller.startsWith("android.support.v7.app.") ? SupportWindowViewInflater.supportView(context, name, attrs) : null;
            }
        }
        return null;
    }
}
