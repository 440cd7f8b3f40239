// Stand-in for the single sign-on SDK's guide page (com.taobao.android.sso.v2.launch.ui.GuideFragment): no partner app
// is installed here to sign on with, so the guide has nothing to show.
package com.taobao.android.sso.v2.launch.ui;

import androidx.fragment.app.Fragment;

public class GuideFragment extends Fragment {
}
