/*
 * Bottom bar of the multi-image editor, where three buttons each bring one of three bottom panels
 * (filter, sticker, edit) into one shared container and hide the other two. The panels are built
 * together with this object and reused. The first show adds a panel to the activity's fragment
 * manager, and later shows only toggle visibility. Each panel reports its hidden changes back
 * through onHiddenChanged, which keeps the matching label selected while that panel is on screen.
 * A caller can preselect a panel with setShowFlag. The switch is posted through
 * FragmentSwitchHandler and runs only once the view exists, either right away or from
 * onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.EditSupport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 多图模式底部
 **/
public class BottomMultipleBarFragment extends BaseFragment implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {

    /**
     * Values accepted by setShowFlag; with SOURCE retention the check is only a compile-time lint
     * aid and plain ints still pass at runtime.
     */
    @IntDef({FLAG_NONE, FLAG_FILTER, FLAG_STICKER, FLAG_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    /** 无主动展示 **/
    public static final int FLAG_NONE = -1;
    /** 主动展示滤镜 **/
    public static final int FLAG_FILTER = 1;
    /** 主动展示贴纸 **/
    public static final int FLAG_STICKER = 2;
    /** 主动展示编辑 **/
    public static final int FLAG_EDIT = 3;


    private TextView mTextFilter;
    private TextView mTextSticker;
    private TextView mTextEdit;
    /**
     * The three panels are created eagerly and live as long as this bar, so callers can fetch them
     * through the getters and wire listeners before any of them is added.
     */
    private BottomFilterFragment mBottomFilterFragment = new BottomFilterFragment();
    private BottomEditPanelFragment mBottomEditPanelFragment = new BottomEditPanelFragment();
    private BottomPasterFragment mBottomPasterFragment = new BottomPasterFragment();
    /**
     * The panel to open. The handler reads it when the message runs, not when it is posted, so the
     * last value set wins.
     */
    private @Flag int mFlag = FLAG_NONE;
    /**
     * Becomes true only after setup, so posted switches never run before the label views exist.
     */
    private boolean mIsViewCreated = false;
    private Config mConfig;

    private View.OnClickListener mOnCloseClickListener;

    /**
     * Must be called before onViewCreated, because setup hands this listener to the three panels
     * once; later calls do not reach them.
     */
    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public BottomMultipleBarFragment() {
        // The config is read once here and used by setupView for button visibility.
        mConfig = PissarroManager.instance().getConfig();
    }

    public void setShowFlag(@Flag int flag) {
        mFlag = flag;

        // Before the view exists the flag is only stored; onViewCreated posts the switch later.
        // For example, setShowFlag(FLAG_STICKER) on a new bar opens the sticker panel right after
        // creation.
        if(mIsViewCreated) {
            Message message = Message.obtain();
            message.what = FragmentSwitchHandler.SWITCHOVER_FRAGMENT;
            // Posting instead of calling directly defers the fragment transaction until the
            // current message on the handler's looper has finished.
            mHandler.sendMessage(message);
        }
    }

    public BottomFilterFragment getFilterFragment() {
        return mBottomFilterFragment;
    }

    public BottomEditPanelFragment getEditPanelFragment() {
        return mBottomEditPanelFragment;
    }

    public BottomPasterFragment getPasterFragment() {
        return mBottomPasterFragment;
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_bottom_multiple_bar;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setup(view);

        // Set before the post so that setShowFlag calls from now on post their own switch.
        mIsViewCreated = true;

        Message message = Message.obtain();
        message.what = FragmentSwitchHandler.SWITCHOVER_FRAGMENT;
        mHandler.sendMessage(message);
    }

    /**
     * The handler keeps only a weak reference, so a queued message does not hold this fragment
     * alive.
     */
    private  Handler mHandler = new FragmentSwitchHandler(this);

    private void setup(View view) {
        setupView(view);

        // Registering here lets onHiddenChanged keep each label's selected state in step with its
        // panel.
        this.mBottomFilterFragment.setOnHiddenChangedListener(this);
        this.mBottomEditPanelFragment.setOnHiddenChangedListener(this);
        this.mBottomPasterFragment.setOnHiddenChangedListener(this);

        // Passes whatever listener is set at this moment, which is null if setOnCloseClickListener
        // has not been called yet.
        this.mBottomFilterFragment.setOnCloseClickListener(mOnCloseClickListener);
        this.mBottomEditPanelFragment.setOnCloseClickListener(mOnCloseClickListener);
        this.mBottomPasterFragment.setOnCloseClickListener(mOnCloseClickListener);
    }

    private void setupView(View view) {
        // Each button is only ever made visible, never hidden, so a disabled feature keeps the
        // visibility from the layout.
        View fraiterView = view.findViewById(PissarroResources.IdRes.filter);
        fraiterView.setOnClickListener(this);
        if (mConfig.isEnableFilter()) {
            fraiterView.setVisibility(View.VISIBLE);
        }

        View stickerView = view.findViewById(PissarroResources.IdRes.sticker);
        stickerView.setOnClickListener(this);
        if (mConfig.isEnableSticker()) {
            stickerView.setVisibility(View.VISIBLE);
        }

        View editView = view.findViewById(PissarroResources.IdRes.edit);
        editView.setOnClickListener(this);
        // Edit appears in multiple mode when multi-image edit is supported; otherwise, including
        // multiple mode without that support, it falls back to the single-image edit check.
        if (mConfig.isMultiple() && EditSupport.hasMultipleEdit()) {
            editView.setVisibility(View.VISIBLE);
        } else {
            if (EditSupport.hasUnityEdit()) {
                editView.setVisibility(View.VISIBLE);
            }
        }

        // Used by onHiddenChanged to mark the active panel; these stay null until setupView runs.
        mTextFilter = ((TextView) view.findViewById(PissarroResources.IdRes.text_filter));
        mTextSticker = ((TextView) view.findViewById(PissarroResources.IdRes.text_sticker));
        mTextEdit = ((TextView) view.findViewById(PissarroResources.IdRes.text_edit));
    }


    @Override
    public void onClick(View view) {
        // Each branch logs the click on page Page_TaoAlbumEdit with "bizid=" plus the current biz
        // code, then opens its panel.
        int id = view.getId();

        //埋点
        String params = "bizid=" + PissarroManager.instance().getConfig().getBizCode();

        if (id == PissarroResources.IdRes.filter ) {
            PissarroManager.instance().getStatistic().buttonClicked(
                    "Page_TaoAlbumEdit", "Filter", params);

            showOrHideFilterFragment();

        } else 	if (id == PissarroResources.IdRes.sticker) {
            PissarroManager.instance().getStatistic().buttonClicked(
                    "Page_TaoAlbumEdit", "Sticker", params);

            showOrHideStickerFragment();

        } else if (id == PissarroResources.IdRes.edit) {
            PissarroManager.instance().getStatistic().buttonClicked(
                    "Page_TaoAlbumEdit", "Edit", params);

            showOrHideEditPanelFragment();
        }
    }

    public void showOrHideFilterFragment() {
        // Needs the fragment to be attached, since getActivity() is dereferenced directly.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Acts only when the filter panel is not visible. A click while it is visible commits an
        // empty transaction and changes nothing.
        if (!this.mBottomFilterFragment.isVisible()) {
            if (!this.mBottomFilterFragment.isAdded()) {
                ft.add(PissarroResources.IdRes.fragment_container, mBottomFilterFragment);
            }
            ft.hide(this.mBottomEditPanelFragment).hide(this.mBottomPasterFragment).show(this.mBottomFilterFragment);

        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change can then be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void showOrHideStickerFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Same pattern as the filter panel: add on first use, hide the other two, show this one.
        if (!this.mBottomPasterFragment.isVisible()) {
            if (!this.mBottomPasterFragment.isAdded()) {
                ft.add(PissarroResources.IdRes.fragment_container, mBottomPasterFragment);
            }

            ft.hide(this.mBottomFilterFragment).hide(this.mBottomEditPanelFragment).show(this.mBottomPasterFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void showOrHideEditPanelFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Same pattern for the edit panel; a click while it is visible leaves it unchanged.
        if (!this.mBottomEditPanelFragment.isVisible()) {
            if (!this.mBottomEditPanelFragment.isAdded()) {
                ft.add(PissarroResources.IdRes.fragment_container, mBottomEditPanelFragment);
            }

            ft.hide(this.mBottomFilterFragment).hide(this.mBottomPasterFragment).show(this.mBottomEditPanelFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        // Matches panels by identity, and the label's selected state is set to the opposite of
        // hidden.
        if (fragment == mBottomFilterFragment) {
            this.mTextFilter.setSelected(!hidden);
        }else if (fragment == mBottomEditPanelFragment) {
            this.mTextEdit.setSelected(!hidden);
        } else if (fragment == mBottomPasterFragment) {
            this.mTextSticker.setSelected(!hidden);
        }
    }

    /**
     * Static with a weak reference, so pending switch messages do not retain the bar.
     */
    public static class FragmentSwitchHandler extends Handler {

        /**
         * The only message code this handler acts on.
         */
        public static final int SWITCHOVER_FRAGMENT = 100;

        private WeakReference<BottomMultipleBarFragment> fragmentRef;

        public FragmentSwitchHandler(BottomMultipleBarFragment fragment) {
            fragmentRef = new WeakReference<BottomMultipleBarFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BottomMultipleBarFragment fragment = fragmentRef.get();

            // If the bar has been collected, the message is dropped. FLAG_NONE and unknown values
            // leave the panels as they are.
            if (fragment != null && msg.what == SWITCHOVER_FRAGMENT) {
                switch (fragment.mFlag) {
                    case FLAG_EDIT:
                        fragment.showOrHideEditPanelFragment();
                        break;
                    case FLAG_FILTER:
                        fragment.showOrHideFilterFragment();
                        break;
                    case FLAG_STICKER:
                        fragment.showOrHideStickerFragment();
                        break;
                    case FLAG_NONE:
                    default:
                        break;
                }
            }
        }
    }



}
