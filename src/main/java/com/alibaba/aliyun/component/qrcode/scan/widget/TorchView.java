package com.alibaba.aliyun.component.qrcode.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;

/**
 * The torch switch of the scan screen. It is offered in the dark and shows whether the torch is on.
 */
public class TorchView extends TextView implements View.OnClickListener {

    /** Receives the user's tap on the torch switch. */
    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    private OnTorchClickListener listener;
    private boolean torchOn;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showTorchState(false);
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTorchStateSwitch();
        }
    }

    public void showTorch() {
        setVisibility(VISIBLE);
    }

    /** Hides the switch and forgets the torch state. */
    public void resetState() {
        showTorchState(false);
        setVisibility(GONE);
    }

    public void showTorchState(boolean on) {
        torchOn = on;
        setText(on ? R.string.scan_torch_off : R.string.scan_torch_on);
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
