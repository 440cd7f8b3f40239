// Stand-in for the login SDK's page base (com.ali.user.mobile.base.BaseFragment): a plain AndroidX fragment.
package com.ali.user.mobile.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
