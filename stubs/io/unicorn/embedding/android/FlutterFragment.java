// Stand-in for the Unicorn (Flutter-based) engine's page fragment (io.unicorn.embedding.android.FlutterFragment). No
// engine runs here: the page shows the host's splash view and nothing replaces it.
package io.unicorn.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {

    /** The engine id the host asked for in the arguments ("cached_engine_id"); empty when none. */
    public String getCachedEngineId() {
        Bundle args = getArguments();
        String id = args == null ? null : args.getString("cached_engine_id");
        return id == null ? "" : id;
    }

    @Nullable
    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        SplashScreen splash = provideSplashScreen();
        View splashView = splash == null ? null : splash.createSplashView(inflater.getContext(), savedInstanceState);
        if (splashView != null) {
            root.addView(splashView);
        }
        return root;
    }
}
