// Stand-in for the image picker's fragment base (com.taobao.android.pissarro.album.fragment.BaseFragment): inflates
// the layout the subclass names and tells a listener when the fragment is hidden or shown.
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }

    private OnHiddenChangedListener onHiddenChangedListener;

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public void setOnHiddenChangedListener(OnHiddenChangedListener listener) {
        this.onHiddenChangedListener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (onHiddenChangedListener != null) {
            onHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }
}
