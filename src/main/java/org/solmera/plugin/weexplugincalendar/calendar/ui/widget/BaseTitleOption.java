/*
 * Holds the title bar's texts and left-button listener, filled through a chained Builder and read
 * by BaseTitleBar.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui.widget;

import android.view.View;

/** What a `BaseTitleBar` shows: the centre title and the left button's text and action. */
public class BaseTitleOption {

    public String centerContent;
    public String leftContent;
    public View.OnClickListener leftClickListener;

    public static class Builder {

        /**
         * Each Builder owns one option instance, created with the Builder and never replaced.
         */
        private final BaseTitleOption option = new BaseTitleOption();

        public Builder setCenterContent(String centerContent) {
            option.centerContent = centerContent;
            return this;
        }

        public Builder setLeftContent(String leftContent) {
            option.leftContent = leftContent;
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener listener) {
            option.leftClickListener = listener;
            return this;
        }

        /**
         * Returns that same instance each time, so setters called after build still change an
         * option already handed out.
         */
        public BaseTitleOption build() {
            return option;
        }
    }
}
