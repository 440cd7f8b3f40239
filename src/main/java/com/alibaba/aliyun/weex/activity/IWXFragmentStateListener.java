/*
 * Lists the fragment lifecycle callbacks that a Weex page listener receives, from start through
 * view and fragment destruction.
 */
package com.alibaba.aliyun.weex.activity;

public interface IWXFragmentStateListener {

    public void onFragmentStart();

    public void onFragmentStop();

    public void onFragmentPause();

    public void onFragmentResume();

    public void onFragmentViewCreated();

    public void onFragmentViewDestory();

    public void onFragmentDestory();
}
