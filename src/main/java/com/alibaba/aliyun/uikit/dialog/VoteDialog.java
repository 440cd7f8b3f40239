/*
 * A full-width popup with an opt-in icon and an oppose icon, plus a label that shows +1, -1 or
 * nothing. Tapping an icon toggles its state through showState. showState updates both icons and
 * the label, reports the resulting state to the OnVoteListener, and then the dialog dismisses.
 * Tapping anywhere else on the content view dismisses without a vote. setState goes through the
 * same path, so setting a state from code also notifies the listener.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class VoteDialog extends Dialog {

    /**
     * The three vote states; showState treats any other value like STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_OPPOSE = -1;
    public static final int STATE_OPT_INT = 1;
    public ImageView optInView;
    public ImageView opposeView;
    public TextView descView;
    public OnVoteListener listener;

    public VoteDialog(Activity activity) {
        super(activity, R.style.Theme_Top_PopDown);
        Window window = getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setGravity(Gravity.CENTER);

        // Sizes the window to the full width of the default display; the height stays as the theme
        // gives it.
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_vote, null);
        // Clicks on the root view that no child handles close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        descView = (TextView) findViewById(R.id.desc);
        optInView = (ImageView) findViewById(R.id.opt_in);
        opposeView = (ImageView) findViewById(R.id.oppose);
        optInView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle: tapping an unselected opt-in icon votes +1, and tapping it again clears
                // the vote. Either way the dialog closes after the listener has run.
                showState(!optInView.isSelected()?STATE_OPT_INT :STATE_NONE);
                dismiss();
            }
        });
        opposeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for oppose: a selected icon goes back to STATE_NONE, otherwise the
                // state becomes STATE_OPPOSE.
                showState(opposeView.isSelected()?STATE_NONE :STATE_OPPOSE);
                dismiss();
            }
        });
    }

    public void setOnVoteListener(OnVoteListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        showState(state);
    }

    public final void showState(int state) {

        if (STATE_OPT_INT == state) {
            optInView.setSelected(true);
            opposeView.setSelected(false);
            descView.setText("+1");
            descView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_primary));
        } else if (STATE_OPPOSE == state){
            optInView.setSelected(false);
            opposeView.setSelected(true);
            descView.setText("-1");
            descView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_disabled));
        } else {
            optInView.setSelected(false);
            opposeView.setSelected(false);
            descView.setText("");
        }
        // Values outside -1..1 are reported as STATE_NONE. For example, showState(5) clears both
        // icons and the label, and the listener gets 0.
        if (listener != null){
            if (state > STATE_OPT_INT || state < STATE_OPPOSE){
                listener.onVote(STATE_NONE);
            }else {
                listener.onVote(state);
            }
        }
    }

    public interface OnVoteListener {
        void onVote(int status);
    }

}
