/*
 * Shows a text hint at the player's bottom left for definition switch events from the player's
 * event bus. createPlugin adds the view to the parent, attaches the player and calls
 * hideControl(false). onPlayerSet subscribes to the three switch types. consumeEvent picks the
 * string for each event, fills in the definition's label and, on the UI thread, shows the control
 * and sets the text.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

import java.util.Arrays;

/**
 * Tells a definition switch the user asked for: switching to it, done, or failed (a silent switch is not told).
 */
public class SwitchDefinitionHintPlugin extends BaseUIPlugin {

    private TextView hintView;

    public SwitchDefinitionHintPlugin(Context context) {
        super(context);
    }

    public static SwitchDefinitionHintPlugin createPlugin(Context context, BeeVideoPlayerView player, FrameLayout parent) {
        SwitchDefinitionHintPlugin p = new SwitchDefinitionHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        parent.addView(p, layoutParams);
        p.setPlayer(player);
        p.hideControl(false);
        return p;
    }

    @Override
    protected void onPlayerSet() {
        // Only these three types are subscribed, so consumeEvent's final else branch is reached by
        // the failed event.
        mPlayer.getEventBus().register(Arrays.asList("beebus://ui/switch_definition",
                "beebus://ui/switch_definition_finished", "beebus://ui/switch_definition_failed"), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_switch_definition_hint;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        hintView = (TextView) findViewById(R.id.tv_switch_definition_hint);
    }

    @Override
    public boolean consumeEvent(PlayerEvent event) {
        // A label comes only from Definition data; other data or a null label gives "", so the
        // format below always gets a string.
        String name = event.data instanceof Definition ? ((Definition) event.data).label : null;
        name = name == null ? "" : name;
        int textId;
        if ("beebus://ui/switch_definition".equals(event.type)) {
            textId = R.string.str_switching_definition;
        } else if ("beebus://ui/switch_definition_finished".equals(event.type)) {
            textId = R.string.str_switch_definition_done;
        } else {
            textId = R.string.str_switch_definition_failed;
        }
        // The chosen string takes the label as its format argument: for example, a finished event
        // for a definition labelled HD yields the done text with HD in it.
        final String text = getResources().getString(textId, name);
        // This is true only for the start event, so showControl gets true for the finished and
        // failed events and false while switching.
        final boolean switching = "beebus://ui/switch_definition".equals(event.type);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Showing inflates the hint, so its text is set after.
                showControl(!switching, false);
                // hintView stays null until viewInflated runs, so the text is skipped rather than
                // dereferencing null.
                if (hintView != null) {
                    hintView.setText(text);
                }
            }
        });
        // Returning true reports every received event as consumed.
        return true;
    }
}
