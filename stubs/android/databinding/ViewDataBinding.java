// Stand-in for the Android data-binding runtime's ViewDataBinding (android.databinding, library artifact; not
// served, only its annotations are). No binding classes are generated for layouts here, so a binding holds the
// inflated root and binds no variables: setVariable answers false, as the real one does for a variable the layout
// does not declare.
package android.databinding;

import android.view.View;

public class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public void executePendingBindings() {
    }
}
