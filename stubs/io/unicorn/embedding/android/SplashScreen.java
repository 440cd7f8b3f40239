// Stand-in for the Unicorn engine's splash contract (io.unicorn.embedding.android.SplashScreen): the view a page shows
// until the engine's first frame.
package io.unicorn.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {

    View createSplashView(Context context, Bundle savedInstanceState);

    void transitionToFlutter(Runnable onTransitionComplete);

    boolean doesSplashViewRememberItsTransition();

    Bundle saveSplashScreenState();
}
