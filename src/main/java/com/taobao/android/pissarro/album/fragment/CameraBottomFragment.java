/*
 * Bottom bar of the camera screen, with an album button that shows a thumbnail, a shutter button
 * and an optional posture button. Each click is logged and then forwarded to the listener as a
 * ClickType. On view creation it starts an image loader through ImageCursorHelper, using the
 * fragment arguments and loader id 111, and shows the first image returned as a 300x300 thumbnail
 * on the album button. The same loader id is used to destroy the loader in onDestroy.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.CollectionUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * description: 底部相机条
 **/
public class CameraBottomFragment extends BaseFragment implements View.OnClickListener, ImageCursorHelper.LoaderCallback {

    /**
     * Values passed to OnCameraBottomClickListener.onBottomClick, one for each button in this bar.
     */
    @IntDef({TYPE_ALBUM, TYPE_TAKE_PICTURE, TYPE_POSE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickType {
    }

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_TAKE_PICTURE = 2;
    public static final int TYPE_POSE = 3;
    /**
     * Start and destroy must use the same id so the loader that gets destroyed is the one that was
     * started.
     */
    private static final int CAMERA_LOADER_ID = 111;

    private ImageView  mImageViewAblum;
    private ImageCursorHelper mImageCursorHelper;
    /**
     * While this is null, clicks are ignored entirely, including the click logging.
     */
    private OnCameraBottomClickListener mOnCameraBottomClickListener;

    private Config mConfig;

    public CameraBottomFragment(){
        // The config is read once here and decides whether the posture button is shown.
        mConfig = PissarroManager.instance().getConfig();
    }

    public void setOnCameraBottomClickListener(OnCameraBottomClickListener onCameraBottomClickListener) {
        this.mOnCameraBottomClickListener = onCameraBottomClickListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView(view);

        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        // Started after setupView so that results can be drawn into the album button; the fragment
        // arguments are passed as given.
        mImageCursorHelper.start(getArguments(), CAMERA_LOADER_ID);
    }

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_camera_bottom_fragment;
    }

    private void setupView(View view) {
        mImageViewAblum = (ImageView) view.findViewById(PissarroResources.IdRes.album);
        mImageViewAblum.setOnClickListener(this);

        View camera = view.findViewById(PissarroResources.IdRes.take_picture);
        camera.setOnClickListener(this);

        View postuse = view.findViewById(PissarroResources.IdRes.posture_container);
        postuse.setOnClickListener(this);
        // The posture button is only ever made visible, so when posture is disabled the layout's
        // own visibility applies.
        if (mConfig.isEnablePosture()) {
            postuse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> images) {
        // With no images, the album button keeps its current image.
        if (!CollectionUtils2.isEmpty(images)) {
            // Takes the first image in the order the helper returns them and loads it as a 300x300
            // thumbnail.
            MediaImage mediaImage = images.get(0);
            ImageOptions options = new ImageOptions.Builder()
                    .asThembnail()
                    .override(300, 300)
                    .build();

            PissarroManager.getImageLoader().display(mediaImage.getPath(), options, mImageViewAblum);
        }
    }

    @Override
    public void onLoaderReset() {}

    @Override
    public void onClick(View view) {
        // Checked before logging, so nothing is recorded unless someone is listening.
        if (mOnCameraBottomClickListener == null) {
            return;
        }

        //拼接埋点参数
        String params = "bizid=" + PissarroManager.instance().getConfig().getBizCode();

        int id = view.getId();
        if (id == PissarroResources.IdRes.take_picture) {

            PissarroManager.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Photo", params);

            mOnCameraBottomClickListener.onBottomClick(TYPE_TAKE_PICTURE);
        } else if (id == PissarroResources.IdRes.posture_container) {

            PissarroManager.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Posture", params);

            mOnCameraBottomClickListener.onBottomClick(TYPE_POSE);
        } else if (id == PissarroResources.IdRes.album) {

            PissarroManager.instance().getStatistic().buttonClicked("Page_TaoAlbum", "Album", params);

            mOnCameraBottomClickListener.onBottomClick(TYPE_ALBUM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mImageCursorHelper != null) {
            // Null if the view was never created, and in that case there is no loader to destroy.
            mImageCursorHelper.destory(CAMERA_LOADER_ID);
        }
    }

    /** 点击事件 **/
    public interface OnCameraBottomClickListener {
        /**
         * Receives TYPE_TAKE_PICTURE, TYPE_POSE or TYPE_ALBUM for the button that was clicked.
         */
        void onBottomClick(@ClickType int type);
    }


}
