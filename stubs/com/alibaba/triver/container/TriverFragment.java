// Stand-in for the mini-app kit's container fragment (an app embedded in a host page): a plain fragment holding its
// arguments; no container renders apps here.
package com.alibaba.triver.container;

public class TriverFragment extends android.support.v4.app.Fragment {
}
