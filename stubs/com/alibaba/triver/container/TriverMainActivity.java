// Stand-in for the mini-app kit's main-process container screen: the kit's container screen (TriverActivity) itself.
package com.alibaba.triver.container;

public class TriverMainActivity extends com.alibaba.triver.TriverActivity {
}
