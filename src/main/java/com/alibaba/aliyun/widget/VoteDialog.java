/*
 * Shows a centered, full-width dialog with opt-in and oppose buttons. Tapping a button toggles
 * that vote, applyState updates the button selection and the label, any listener is notified, and
 * then the dialog closes. Tapping elsewhere on the root view closes it unchanged. setState lets
 * callers show an existing vote, and it also notifies the listener.
 */
package com.alibaba.aliyun.widget;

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

import com.alibaba.aliyun.R;

public class VoteDialog extends Dialog {

    /**
     * The vote values: 0 means no vote, 1 opt-in and -1 oppose; the listener only ever receives
     * one of these three.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_OPT_INT = 1;
    public static final int STATE_OPPOSE = -1;

    public ImageView optInBtn, opposeBtn;

    public TextView voteDescTv;

    /**
     * Optional; while null, state changes only update the views.
     */
    public OnVoteListener voteListener;

    public interface OnVoteListener{
        void onVote(int state);
    }

    public VoteDialog(Activity context) {
        super(context,R.style.Theme_Top_PopDown);
        final Window win = getWindow();
        // requestFeature must run before setContentView, which is why the window setup comes
        // first.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        win.setGravity(Gravity.CENTER);
        Display d = context.getWindowManager().getDefaultDisplay(); //为获取屏幕宽
        android.view.WindowManager.LayoutParams p = win.getAttributes();
        // Sets the width to the full display width in pixels.
        p.width = d.getWidth();
        win.setAttributes(p);

        View v = LayoutInflater.from(context).inflate(R.layout.vote_dialog,null);
        // A click on the root dismisses without a vote; the buttons have their own listeners, so
        // their clicks never reach this one.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(v);

        // Dialog.findViewById only finds these views after setContentView has run above.
        voteDescTv = (TextView)findViewById(R.id.desc);
        optInBtn = (ImageView) findViewById(R.id.opt_in);
        opposeBtn = (ImageView) findViewById(R.id.oppose);

        optInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already selected button clears the vote; for example, with opt-in
                // selected, this applies STATE_NONE and both buttons end up deselected.
                applyStateTo(VoteDialog.this, optInBtn.isSelected() ? STATE_NONE : STATE_OPT_INT);
                dismiss();
            }
        });

        opposeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStateTo(VoteDialog.this, opposeBtn.isSelected() ? STATE_NONE : STATE_OPPOSE);
                dismiss();
            }
        });
    }

    /**
     * Any value other than 1 or -1 takes the last branch, which clears both buttons and the label
     * but leaves its text color unchanged.
     */
    public final void applyState(int state){
        if(STATE_OPT_INT == state){
            optInBtn.setSelected(true);
            opposeBtn.setSelected(false);
            voteDescTv.setText("+1");
            voteDescTv.setTextColor(getContext().getResources().getColor(R.color.CB_2));
        }else if(STATE_OPPOSE == state){
            optInBtn.setSelected(false);
            opposeBtn.setSelected(true);
            voteDescTv.setText("-1");
            voteDescTv.setTextColor(getContext().getResources().getColor(R.color.CT_2));
        }else{
            optInBtn.setSelected(false);
            opposeBtn.setSelected(false);
            voteDescTv.setText("");
        }

        if(voteListener != null){
            // Values out of range are reported as STATE_NONE; for example, 5 is above
            // STATE_OPT_INT, so the listener gets 0, which matches the cleared views.
            if(state > STATE_OPT_INT || state < STATE_OPPOSE){
                voteListener.onVote(STATE_NONE);
            }else{
                voteListener.onVote(state);
            }
        }
    }

    /**
     * The button listeners go through this static helper to apply the toggled state to this
     * dialog.
     */
    public static void applyStateTo(VoteDialog voteDialog, int state) {
        voteDialog.applyState(state);
    }

    public void setOnVoteListener(OnVoteListener listener){
        this.voteListener = listener;
    }

    /**
     * Same as applyState, so setting a state from outside also triggers the listener.
     */
    public void setState(int state){
        applyState(state);
    }
}
