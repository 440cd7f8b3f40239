// Stand-in for the face-liveness SDK's screen base: a plain activity.
package com.alibaba.security.biometrics.activity;

import android.app.Activity;

public class BaseAlBioActivity extends Activity {
}
