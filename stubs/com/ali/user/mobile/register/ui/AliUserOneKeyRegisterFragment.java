// Stand-in for the login SDK's one-key registration page (com.ali.user.mobile.register.ui.AliUserOneKeyRegisterFragment):
// the host's page layout with its one-key button and terms box. No carrier vouches for the SIM's number here, so a one-key
// registration cannot start and the page turns to the SMS registration.
package com.ali.user.mobile.register.ui;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.security.ui.R;

public class AliUserOneKeyRegisterFragment extends AliUserLoginFragment {
    protected View mOneKeyRegBtn;
    protected CheckBox mProtocolCB;
    /** The carrier's terms, named by the carrier that vouches for the number: none here. */
    protected String mOneKeyProtocolTitle;
    protected String mOneKeyProtocolUrl;

    @Override
    public void initViews(View view) {
        mOneKeyRegBtn = view.findViewById(R.id.aliuser_onekey_reg_btn);
        mProtocolCB = view.findViewById(R.id.aliuser_register_protocol_cb);
        if (mOneKeyRegBtn != null) {
            mOneKeyRegBtn.setOnClickListener(this);
        }
    }

    @Override
    public void initMode() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aliuser_onekey_reg_btn) {
            addControl("OneKeyRegister");
            switchToMobileRegPage();
        }
    }

    /** Records a tap for the page's tracking. */
    public void addControl(String control) {
        Log.i("login.OneKeyRegister", "control " + control);
    }

    /** Leaves for the SMS registration page. */
    public void switchToMobileRegPage() {
        if (getActivity() instanceof AliUserRegisterActivity) {
            ((AliUserRegisterActivity) getActivity()).gotoMobileRegFragment(getActivity().getIntent());
        }
    }
}
