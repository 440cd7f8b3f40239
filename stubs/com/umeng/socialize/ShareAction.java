// Stand-in for the share SDK (com.umeng.socialize): a share to a platform. No share app is on this host, so a
// share starts and then reports the platform's error to the listener.
package com.umeng.socialize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;
    private String text;
    private String title;
    private String targetUrl;
    private SHARE_MEDIA[] displayList;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** The older SDK's link of the shared page. */
    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException("no app for " + platform + " on this device"));
    }

    public ShareAction setDisplayList(SHARE_MEDIA... medias) {
        displayList = medias;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** The share board: a list of the display targets; a pick goes to the board callback. */
    public void open() {
        final SHARE_MEDIA[] medias = displayList == null ? new SHARE_MEDIA[0] : displayList;
        String[] names = new String[medias.length];
        for (int i = 0; i < medias.length; i++) {
            names[i] = String.valueOf(medias[i]);
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(medias[which]), medias[which]);
                }
            }
        }).show();
    }
}
