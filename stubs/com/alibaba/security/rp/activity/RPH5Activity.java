// Stand-in for the real-person SDK's own H5 screen, which hosts its verification pages (none is started here).
package com.alibaba.security.rp.activity;

import android.app.Activity;

public class RPH5Activity extends Activity {
}
