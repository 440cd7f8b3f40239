/*
 * Static helpers that place a Taobao login fragment into R.id.loginContainer under the tag
 * "aliuser_taobao_login", using only the FragmentManager passed in. switchTaobaoFragment reuses a
 * fragment already under that tag by showing it. switchTaobaoCustomFragment always discards that
 * fragment for a fresh instance of the class configured on WidgetExtension.
 */
package com.ali.user.mobile.login.ui.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.WidgetExtension;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FragmentHelper {

    public static void switchTaobaoFragment(FragmentManager fragmentManager){
            Fragment taobaoLogin = fragmentManager.findFragmentByTag("aliuser_taobao_login");

            // The else branch only runs when no fragment exists under the tag.
            if (taobaoLogin != null) {
                // Committed allowing state loss, like the other transactions here.
                fragmentManager.beginTransaction().show(taobaoLogin).commitAllowingStateLoss();
            } else {
                // The new fragment is added with no arguments.
                TaobaoUserLoginFragment loginFragment = new TaobaoUserLoginFragment();
                fragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment, "aliuser_taobao_login").commitAllowingStateLoss();
            }
    }

    public static void switchTaobaoCustomFragment(FragmentManager fragmentManager){
        BaseFragment taobaoLogin;
        try {
            // Instantiating first means a failure here leaves any existing fragment in place; such
            // failures include no configured class, no usable no-arg constructor or a wrong type,
            // and each is printed.
            taobaoLogin = (BaseFragment)WidgetExtension.widgetExtension.getFullyCustomizeLoginFragment().newInstance();
            Fragment fragment = fragmentManager.findFragmentByTag("aliuser_taobao_login");
            if (fragment != null) {
                // Remove and add are separate transactions queued in order, so the tag ends up on
                // the new instance.
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            fragmentManager.beginTransaction().add(R.id.loginContainer, taobaoLogin, "aliuser_taobao_login").commitAllowingStateLoss();
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
