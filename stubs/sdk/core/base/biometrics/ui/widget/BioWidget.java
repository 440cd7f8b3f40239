// Stand-in for the later face-check SDK generation's widget contract (its core base library): a widget of the check's
// screen that the screen shows, hides and asks whether it shows.
package sdk.core.base.biometrics.ui.widget;

public interface BioWidget {
    void showWidget(String... params);

    void hideWidget(String... params);

    boolean isWidgetVisible(String... params);
}
