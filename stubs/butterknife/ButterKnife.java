// Stand-in for butterknife.ButterKnife: one class for both ButterKnife generations the app carries (10's `_ViewBinding` and 7's `$$ViewBinder`).
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds the views of a target through the binding class generated beside it: {@code <Target>_ViewBinding}
 * (ButterKnife 8 to 10, a constructor taking the target and the source view) or, where there is none,
 * {@code <Target>$$ViewBinder} (ButterKnife 7, a {@link ViewBinder} fed a {@link Finder}). Superclasses are
 * searched when the target's own class has neither. A target with no binding class is left as it is.
 */
public final class ButterKnife {

    /** ButterKnife 7's binder: sets the target's fields from the views the finder looks up, and clears them. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** How ButterKnife 7's binders look views up in their source. */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        },
        DIALOG {
            @Override
            protected View findView(Object source, int id) {
                return ((Dialog) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        public <T> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
            }
            @SuppressWarnings("unchecked") T found = (T) view;
            return found;
        }

        public <T> T findOptionalView(Object source, int id, String who) {
            @SuppressWarnings("unchecked") T found = (T) findView(source, id);
            return found;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            try {
                return (T) view;
            } catch (ClassCastException e) {
                throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type.", e);
            }
        }
    }

    private static final Map<Class<?>, Object> BINDINGS = new LinkedHashMap<>();
    private static final Object NONE = new Object();

    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target, Finder.ACTIVITY, target.getWindow().getDecorView());
    }

    public static Unbinder bind(View target) {
        return bind(target, target, Finder.VIEW, target);
    }

    public static Unbinder bind(Dialog target) {
        return bind(target, target, Finder.DIALOG, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, Activity source) {
        return bind(target, source, Finder.ACTIVITY, source.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW, source);
    }

    public static Unbinder bind(Object target, Dialog source) {
        return bind(target, source, Finder.DIALOG, source.getWindow().getDecorView());
    }

    /** ButterKnife 7's unbind: clears the fields its binder set. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void unbind(Object target) {
        Object binding = bindingFor(target.getClass());
        if (binding instanceof ViewBinder) {
            ((ViewBinder) binding).unbind(target);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Unbinder bind(final Object target, Object source, Finder finder, View sourceView) {
        Object binding = bindingFor(target.getClass());
        if (binding instanceof Constructor) {
            try {
                return (Unbinder) ((Constructor<?>) binding).newInstance(target, sourceView);
            } catch (ReflectiveOperationException e) {
                // When the binding's constructor throws an Error, this stub wraps it in a
                // RuntimeException, unlike ButterKnife, which rethrows such an Error unchanged and
                // wraps only checked causes.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), cause);
            }
        }
        if (binding instanceof ViewBinder) {
            final ViewBinder binder = (ViewBinder) binding;
            binder.bind(finder, target, source);
            return () -> binder.unbind(target);
        }
        return Unbinder.EMPTY;
    }

    private static synchronized Object bindingFor(Class<?> cls) {
        Object cached = BINDINGS.get(cls);
        if (cached != null) {
            return cached;
        }
        Object binding = NONE;
        String name = cls.getName();
        if (!name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("androidx.")) {
            ClassLoader loader = cls.getClassLoader();
            try {
                Class<?> bindingClass = Class.forName(name + "_ViewBinding", true, loader);
                Constructor<?> constructor = bindingClass.getConstructor(cls, View.class);
                constructor.setAccessible(true);
                binding = constructor;
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // A class named `<Target>_ViewBinding` that lacks the (target, View) constructor
                // falls through to this `$$ViewBinder` lookup in this stub, unlike ButterKnife,
                // which throws a RuntimeException when it finds the binding class but not that
                // constructor.
                try {
                    binding = Class.forName(name + "$$ViewBinder", true, loader).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException e2) {
                    if (cls.getSuperclass() != null) {
                        binding = bindingFor(cls.getSuperclass());
                    }
                } catch (ReflectiveOperationException e2) {
                    throw new RuntimeException("Unable to create the view binder of " + name, e2);
                }
            }
        }
        BINDINGS.put(cls, binding);
        return binding;
    }
}
