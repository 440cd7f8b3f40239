// Stand-in for the mini-app container's back-key contract (com.taobao.windmill.bundle.container.router.fragment): true when the page handled back.
package com.taobao.windmill.bundle.container.router.fragment;

public interface IBackSelfFragment {
    boolean onBack();
}
