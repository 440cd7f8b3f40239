/*
 * Shows the details of one event the user signed up for, parsed from a JSON string in the
 * launching Intent, with paper-ticket QR codes and an optional electronic ticket. onCreate binds
 * the views, initView fills the page and builds each ticket panel, and initTabs then either hides
 * the tab bar or switches between the two panels. The electronic panel moves through states:
 * choose a photo, preview it (initPreUpload), then upload, where getUploadFileKey fetches an OSS
 * object key and doUploadPhoto sends the file before the panel ends in initViewTicket or
 * initWaitingAudit. At startup it asks for WRITE_SETTINGS and, if granted, saves the screen
 * brightness settings and raises brightness to full; onDestroy puts them back. mPhotoUri and
 * elecQrCodeEntity carry state between these steps.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.GetYunqiOssFilekey;
import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.tabview.KUITabView;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.widget.UploadingDialog;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.android.utils.upload.AliyunUploadTaskListener;
import com.alibaba.android.utils.upload.AliyunUploaderTask;
import com.alibaba.android.utils.upload.UploadService;
import com.alibaba.fastjson.JSON;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyEventsDetailActivity extends AliyunBaseCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Bundle key under which launch stores the event JSON and initView reads it back.
     */
    private static final String INPUT_SOURCE = "inputSourceK";
    /**
     * Business type given to every AliyunUploaderTask built in doUploadPhoto.
     */
    public static final String ALIYUN_MOBILE_OSS_BIZ_TYPE = "aliyun-mobile-services_oss";
    private static final int CONSTS_OF_CHANGE_SYSTEM_SETTINGS = 0X102;
    /**
     * Request code passed to PhotoPickService.startPick; onActivityResult accepts a picked photo
     * only under this code.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 10;

    AliyunHeader commonHeader;
    TextView title;
    TextView regStatus;
    TextView time;
    TextView counts;
    TextView addrTitle;
    TextView addrContent;
    LinearLayout meetingDetail;
    LinearLayout questions;
    KUITabView mTabView;
    LinearLayout warmTips;
    TextView elecWarning;
    View warmTipsLayout;
    View dashLine;
    View divider3;

    /**
     * Wrappers around the two included ticket layouts, so each can be hidden as a unit or handed
     * to the tab view as tab content.
     */
    private PaperTicketViewHolder mPaperLayout;
    private ElectronicTicketViewHolder mElecLayout;

    /**
     * Parsed in initView; every init method reads it, so it must be set before any of them runs.
     */
    private EventEntity eventEntity;
    /**
     * Set only when the event supports an electronic ticket that has a QR code, otherwise null;
     * the upload success callback and showElecTicketDetail read it.
     */
    private EventEntity.ElecQrCodeEntity elecQrCodeEntity;
    private AlertDialog elecTicketDialog;
    private UIActionSheet mChoosePhotoDialog;
    /**
     * Photo shown in the electronic panel: either the avatar URL already on the server or the URI
     * returned by the photo picker; doUploadPhoto uploads the file at its getPath().
     */
    private Uri mPhotoUri;
    private UploadingDialog uploadingDialog;

    /**
     * inputSource must be the JSON of an EventEntity, because initView parses it straight into
     * that type.
     */
    public static void launch(Activity activity, String inputSource) {
        Intent intent = new Intent(activity, MyEventsDetailActivity.class);
        Bundle params = new Bundle();
        params.putString(INPUT_SOURCE, inputSource);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    /**
     * Brightness mode and level saved by checkBrightness. brightnessSaved becomes true only after
     * both reads succeed, so onDestroy never writes back the default zeros.
     */
    private int screenMode;
    private int screenBrightness;
    private boolean brightnessSaved;

    /**
     * Both values are read before anything is changed; if either read throws
     * SettingNotFoundException, nothing is saved or changed and only a log line is written.
     */
    public void checkBrightness() {
        try {
            screenMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSaved = true;
            // Automatic mode is switched to manual before the level is set, so the fixed level is
            // not overridden by automatic adjustment; the saved mode lets onDestroy switch it
            // back.
            if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                AppTools.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, this);
            }
            // 255 is the top of the 0–255 range of Settings.System.SCREEN_BRIGHTNESS, giving full
            // brightness while the QR codes are on screen.
            AppTools.setScreenBrightness(255, this);
        } catch (Settings.SettingNotFoundException e) {
            Logger.error("actions_", "获取屏幕亮度失败: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Restores only when values were saved and WRITE_SETTINGS is still held, since without it
        // the settings cannot be written.
        if (brightnessSaved && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_SETTINGS)) {
            AppTools.setScreenMode(screenMode, this);
            AppTools.setScreenBrightness(screenBrightness, this);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_events_detail);

        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        title = (TextView) findViewById(R.id.title);
        regStatus = (TextView) findViewById(R.id.regStatus);
        time = (TextView) findViewById(R.id.time);
        counts = (TextView) findViewById(R.id.counts);
        addrTitle = (TextView) findViewById(R.id.addrTitle);
        addrContent = (TextView) findViewById(R.id.addrContent);
        meetingDetail = (LinearLayout) findViewById(R.id.meetingDetail);
        questions = (LinearLayout) findViewById(R.id.questions);
        mTabView = (KUITabView) findViewById(R.id.tabs);
        warmTipsLayout = findViewById(R.id.warm_tips_layput);
        warmTips = (LinearLayout) findViewById(R.id.warmTips);
        divider3 = findViewById(R.id.divider3);
        elecWarning = (TextView) findViewById(R.id.electronic_ticket_warning);
        dashLine = findViewById(R.id.dash_line);

        mPaperLayout = new PaperTicketViewHolder(findViewById(R.id.paper_ticket_layout));
        mElecLayout = new ElectronicTicketViewHolder(findViewById(R.id.electronic_ticket_layout));

        // The page is filled before the permission request, so the event details show whether or
        // not the brightness permission is later granted.
        initView();
        requiredPermissionAndChangeScreenStatus();

        TrackUtils.count("Meeting", "MeetingActivity");
    }

    private void initView() {
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // fastjson parses the string stored by launch into an EventEntity.
            eventEntity = JSON.parseObject(params.getString(INPUT_SOURCE), EventEntity.class);
        }
        title.setText(eventEntity.topic);
        // signStatus "1" shows a green badge and "2" an orange one; any other value leaves
        // regStatus as the layout defines it.
        switch (eventEntity.signStatus) {
            case "1":
                regStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_green_background));
                regStatus.setText("报名成功");
                break;
            case "2":
                regStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_ori_background));
                regStatus.setText("已报名");
                break;
            default:
                break;
        }

        // divider3 is shared by the detail and questionnaire rows, so it is hidden when either
        // link is missing.
        if (TextUtils.isEmpty(eventEntity.target)) {
            meetingDetail.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        } else {
            meetingDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the event detail URL in the in-app web view.
                    WindvaneActivity.launch(MyEventsDetailActivity.this, eventEntity.target, "大会详情");
                }
            });
            TrackUtils.count("Meeting", "Detail");
        }

        if (TextUtils.isEmpty(eventEntity.questionnaire)) {
            questions.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        } else {
            questions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindvaneActivity.launch(MyEventsDetailActivity.this, eventEntity.questionnaire, "有奖问卷");
                }
            });
            TrackUtils.count("Meeting", "Detail_Questionnaire");
        }

        // Tips are numbered from 1; a list ["A", "B"] becomes two rows, "1.A" and "2.B".
        if (CollectionUtils.isNotEmpty(eventEntity.warmTips)) {
            warmTips.setVisibility(View.VISIBLE);
            for (int i = 0; i < eventEntity.warmTips.size(); i++) {
                TextView tips = new TextView(this);
                tips.setText((i + 1) + "." + eventEntity.warmTips.get(i));
                warmTips.addView(tips);
            }
        } else {
            warmTips.setVisibility(View.GONE);
        }

        addrTitle.setText(eventEntity.place);
        addrContent.setText(eventEntity.address);
        time.setText(eventEntity.time);

        // The people-count row shows only when peopleNum is non-empty, filled into the
        // people_count string resource.
        if (TextUtils.isEmpty(eventEntity.peopleNum)) {
            counts.setVisibility(View.GONE);
        } else {
            counts.setVisibility(View.VISIBLE);
            counts.setText(getResources().getString(R.string.people_count, eventEntity.peopleNum));
        }

        // Both panels are built before initTabs because it needs their results and may hide one of
        // the panels again.
        boolean hasPageTicket = initPaperTicketView();

        boolean hasElecTicket = initElecTicketView();

        initTabs(hasPageTicket, hasElecTicket);
    }

    /**
     * Returns true only when the event has at least one paper QR code. The tip text depends on
     * signStatus: "1" says the code can already be exchanged, any other value says the code comes
     * after approval.
     */
    private boolean initPaperTicketView() {
        boolean hasPageTicket = false;
        if (TextUtils.equals("1", eventEntity.signStatus)) {
            mPaperLayout.tips.setText("凭此二维码和身份证，现场换取纸质门票。");
        } else {
            mPaperLayout.tips.setText("报名审核通过后获得二维码，凭二维码和身份证，现场换取纸质门票。");
        }

        // The adapter is created and attached even when there are no codes; it also gets
        // signStatus.
        MeetingQrCodeAdapter adapter = new MeetingQrCodeAdapter(this, eventEntity.signStatus);
        mPaperLayout.viewPager.setAdapter(adapter);

        if (CollectionUtils.isNotEmpty(eventEntity.qrCodes)) {
            // Keeps every QR page alive: with 3 codes the pager retains 3 pages on each side of
            // the current one, so no page is ever recreated while swiping.
            mPaperLayout.viewPager.setOffscreenPageLimit(eventEntity.qrCodes.size());
            adapter.addDataSource(eventEntity.qrCodes, eventEntity.topic, eventEntity.shareUrl);
            hasPageTicket = true;
            mPaperLayout.setVisibility(View.VISIBLE);
        } else {
            mPaperLayout.setVisibility(View.GONE);
        }

        return hasPageTicket;
    }

    /**
     * Returns true only when elecQrCodeEntity exists, support is true and elecTicketQrCode is set.
     * A photo counts as chosen when upload is true and avatarUrl is non-empty. Then: chosen and
     * pass → initViewTicket; chosen and not pass → waiting audit; not chosen and expired →
     * initExpired; not chosen and pass → approved label plus photo chooser; otherwise → in-review
     * label plus photo chooser. expired is checked only when no photo has been chosen.
     */
    private boolean initElecTicketView() {
        boolean hasElecTicket = false;
        if (eventEntity.elecQrCodeEntity != null && eventEntity.elecQrCodeEntity.support
                && eventEntity.elecQrCodeEntity.elecTicketQrCode != null) {
            hasElecTicket = true;
            mElecLayout.setVisibility(View.VISIBLE);
            elecQrCodeEntity = eventEntity.elecQrCodeEntity;
            boolean selected = false;
            if (elecQrCodeEntity.upload && !TextUtils.isEmpty(elecQrCodeEntity.elecTicketQrCode.avatarUrl)) {
                selected = true;
                // The server avatar URL becomes mPhotoUri so initWaitingAudit and the ticket
                // dialog can display it.
                mPhotoUri = Uri.parse(elecQrCodeEntity.elecTicketQrCode.avatarUrl);
            } else {
                mPhotoUri = null;
            }
            if (selected) {
                if (elecQrCodeEntity.pass) {
                    initViewTicket();
                } else {
                    mElecLayout.status.setText("报名审核中");
                    mElecLayout.status.setTextColor(ContextCompat.getColor(this, R.color.C3));
                    initWaitingAudit();
                }
            } else {
                if (elecQrCodeEntity.expired) {
                    // 已过期
                    initExpired();
                } else if (elecQrCodeEntity.pass) {
                    mElecLayout.status.setText("审核通过");
                    mElecLayout.status.setTextColor(ContextCompat.getColor(this, R.color.V3));
                    Drawable smile = ContextCompat.getDrawable(this, R.drawable.ic_feedback_success_smile);
                    int size = UiKitUtils.dp2px(this, 20);
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon gets a
                    // 20dp square.
                    smile.setBounds(0, 0, size, size);
                    mElecLayout.status.setCompoundDrawables(smile, null, null, null);
                    initChoosePhoto();
                } else {
                    mElecLayout.status.setText("报名审核中");
                    mElecLayout.status.setTextColor(ContextCompat.getColor(this, R.color.C3));
                    initChoosePhoto();
                }
            }
        } else {
            // Without an electronic ticket the page looks like the paper tab: no warning and no
            // dash line, and the tips block shows only if there are tips.
            mElecLayout.setVisibility(View.GONE);
            elecWarning.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty(eventEntity.warmTips)) {
                warmTipsLayout.setVisibility(View.GONE);
            } else {
                warmTipsLayout.setVisibility(View.VISIBLE);
            }
            elecQrCodeEntity = null;
        }
        return hasElecTicket;
    }

    /**
     * Add-photo state: only waitingLayout is shown, with the add and choose views and a
     * placeholder image. The delete button in initPreUpload returns here too; mPhotoUri keeps its
     * old value until the next pick replaces it.
     */
    private void initChoosePhoto() {
        mElecLayout.waitingLayout.setVisibility(View.VISIBLE);
        mElecLayout.successLayout.setVisibility(View.GONE);
        mElecLayout.overLayout.setVisibility(View.GONE);

        mElecLayout.addPhoto.setVisibility(View.VISIBLE);
        mElecLayout.choosePhoto.setVisibility(View.VISIBLE);
        mElecLayout.deletePhoto.setVisibility(View.GONE);
        mElecLayout.photo.setVisibility(View.VISIBLE);
        mElecLayout.photo.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_photo_add_model));

        mElecLayout.confirmLyaout.setVisibility(View.GONE);
        mElecLayout.confirmUpload.setVisibility(View.GONE);
        mElecLayout.uploadedTips.setVisibility(View.GONE);

        mElecLayout.takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked photo arrives in onActivityResult, which moves the panel to
                // initPreUpload.
                pickPhoto();
            }
        });
    }

    /**
     * Preview state after a pick: shows the photo with delete and confirm buttons. mPhotoUri must
     * be non-null, which onActivityResult checks before calling.
     */
    private void initPreUpload() {
        mElecLayout.waitingLayout.setVisibility(View.VISIBLE);
        mElecLayout.successLayout.setVisibility(View.GONE);
        mElecLayout.overLayout.setVisibility(View.GONE);

        mElecLayout.addPhoto.setVisibility(View.GONE);
        mElecLayout.choosePhoto.setVisibility(View.GONE);
        mElecLayout.deletePhoto.setVisibility(View.VISIBLE);
        mElecLayout.photo.setVisibility(View.VISIBLE);

        mElecLayout.confirmLyaout.setVisibility(View.VISIBLE);
        mElecLayout.confirmUpload.setVisibility(View.VISIBLE);
        mElecLayout.uploadedTips.setVisibility(View.GONE);

        mElecLayout.photo.setImageUrl(mPhotoUri.toString());

        mElecLayout.deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initChoosePhoto();
            }
        });

        mElecLayout.confirmUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uploading dialog is shown before the key request, and stopUploading
                // dismisses it on every outcome: missing key, request error, upload failure and
                // upload success.
                startUploading();
                getUploadFileKey();
            }
        });
    }

    /**
     * Approved state: only successLayout is shown, with the approved label, the no-exchange tip
     * and a button that opens the ticket dialog.
     */
    private void initViewTicket() {
        mElecLayout.waitingLayout.setVisibility(View.GONE);
        mElecLayout.successLayout.setVisibility(View.VISIBLE);
        mElecLayout.overLayout.setVisibility(View.GONE);

        mElecLayout.status.setText("审核通过");
        mElecLayout.status.setTextColor(ContextCompat.getColor(MyEventsDetailActivity.this, R.color.V3));
        mElecLayout.waitingLayout.setVisibility(View.GONE);
        mElecLayout.successLayout.setVisibility(View.VISIBLE);
        mElecLayout.overLayout.setVisibility(View.GONE);

        mElecLayout.tips.setText("使用电子门票进场，无需兑换纸质门票。");
        mElecLayout.viewTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showElecTicketDetail();
            }
        });
        Drawable smile = ContextCompat.getDrawable(this, R.drawable.ic_feedback_success_smile);
        int size = UiKitUtils.dp2px(this, 20);
        smile.setBounds(0, 0, size, size);
        mElecLayout.status.setCompoundDrawables(smile, null, null, null);
    }

    /**
     * Expired state: only overLayout is shown and the status label is cleared and hidden.
     */
    private void initExpired() {
        mElecLayout.waitingLayout.setVisibility(View.GONE);
        mElecLayout.successLayout.setVisibility(View.GONE);
        mElecLayout.overLayout.setVisibility(View.VISIBLE);

        mElecLayout.status.setText("");
        mElecLayout.status.setVisibility(View.GONE);

        mElecLayout.waitingLayout.setVisibility(View.GONE);
        mElecLayout.successLayout.setVisibility(View.GONE);
        mElecLayout.overLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Waiting-for-review state: shows the uploaded photo read-only, with the uploaded tip but no
     * confirm, add or delete controls. mPhotoUri must be non-null; it comes from the server avatar
     * URL or from a finished upload.
     */
    private void initWaitingAudit() {
        mElecLayout.waitingLayout.setVisibility(View.VISIBLE);
        mElecLayout.successLayout.setVisibility(View.GONE);
        mElecLayout.overLayout.setVisibility(View.GONE);

        mElecLayout.addPhoto.setVisibility(View.GONE);
        mElecLayout.choosePhoto.setVisibility(View.GONE);
        mElecLayout.deletePhoto.setVisibility(View.GONE);
        mElecLayout.photo.setVisibility(View.VISIBLE);

        mElecLayout.confirmLyaout.setVisibility(View.VISIBLE);
        mElecLayout.confirmUpload.setVisibility(View.GONE);
        mElecLayout.uploadedTips.setVisibility(View.VISIBLE);

        // The photo is loaded from mPhotoUri as a URL string; the same call serves server URLs and
        // local picker URIs.
        mElecLayout.photo.setImageUrl(mPhotoUri.toString());
    }

    /**
     * Looks up the electronic panel's child views once. Among waitingLayout, successLayout and
     * overLayout, each init state method shows exactly one and hides the other two.
     */
    final static class ElectronicTicketViewHolder {
        private View view;
        TextView tips;

        TextView status;
        View waitingLayout;
        View takePhoto;
        View addPhoto;
        TextView choosePhoto;
        AliyunImageView photo;
        ImageView deletePhoto;
        TextView photoTips;
        View confirmLyaout;
        TextView confirmUpload;
        TextView uploadedTips;

        View successLayout;
        TextView viewTicket;

        View overLayout;

        ElectronicTicketViewHolder(View view) {
            this.view = view;
            tips = (TextView) view.findViewById(R.id.tips);

            status = (TextView) view.findViewById(R.id.status);
            waitingLayout = view.findViewById(R.id.audit_waiting_layout);
            takePhoto = view.findViewById(R.id.take_photo);
            addPhoto = view.findViewById(R.id.add_photo);
            choosePhoto = (TextView) view.findViewById(R.id.choose_photo);
            photo = (AliyunImageView) view.findViewById(R.id.photo);
            deletePhoto = (ImageView) view.findViewById(R.id.photo_delete);
            photoTips = (TextView) view.findViewById(R.id.photo_tips);
            confirmLyaout = view.findViewById(R.id.confirm_layout);
            confirmUpload = (TextView) view.findViewById(R.id.confirm_upload);
            uploadedTips = (TextView) view.findViewById(R.id.uploaded_tips);

            successLayout = view.findViewById(R.id.audit_success_layout);
            viewTicket = (TextView) view.findViewById(R.id.view_ticket);

            overLayout = view.findViewById(R.id.audit_over_layout);
        }

        /**
         * Changes only the panel's root view; the visibility of the children is left as the state
         * methods set it.
         */
        final void setVisibility(int vis) {
            view.setVisibility(vis);
        }

        /**
         * Root view, passed to the tab view as the second tab's content.
         */
        final View getView() {
            return view;
        }
    }

    /**
     * Looks up the paper panel's tip text and QR pager once; its root is the first tab's content.
     */
    final static class PaperTicketViewHolder {
        private View view;
        TextView tips;
        ViewPager viewPager;

        PaperTicketViewHolder(View view) {
            this.view = view;
            tips = (TextView) view.findViewById(R.id.tips);
            viewPager = (ViewPager) view.findViewById(R.id.qr_pager);
        }

        final void setVisibility(int vis) {
            view.setVisibility(vis);
        }

        final View getView() {
            return view;
        }
    }

    /**
     * The action sheet and its compression settings are built on first use and then reused. Item 0
     * picks from the camera and any other item from the gallery; if no PhotoPickService is
     * registered, a tap does nothing.
     */
    private void pickPhoto() {
        if (mChoosePhotoDialog == null) {
            mChoosePhotoDialog = new UIActionSheet(this);
            mChoosePhotoDialog.setCancelableOnTouchMenuOutside(true);
            mChoosePhotoDialog.setCancelButtonTitle("取消");
            mChoosePhotoDialog.addItems(new ArrayList<String>() {
                {
                    add("拍照");
                    add("从相册中选取");
                }
            });

            final CompressParams compressParams = new CompressParams();
            compressParams.needCompress = true;
            // Size and quality bounds the picker uses when it compresses the photo before
            // returning it.
            compressParams.maxSize = 500L;
            compressParams.minSize = 1L;
            compressParams.minQuality = 10;
            compressParams.maxQuality = 60;

            mChoosePhotoDialog.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    PhotoPickService photoPickServicer = ARouter.getInstance().navigation(PhotoPickService.class);
                    if (photoPickServicer != null) {
                        photoPickServicer.startPick(MyEventsDetailActivity.this, position == 0 ? PhotoSource.CAMERA : PhotoSource.GALLERY,
                                compressParams, true, REQUEST_CODE_PICK_PHOTO);
                    }
                }
            });
        }
        // Prevents a second showMenu while the sheet is already open, for example after a double
        // tap.
        if (!mChoosePhotoDialog.isShowing()) {
            mChoosePhotoDialog.showMenu();
        }
    }

    /**
     * The dialog is created on first upload and reused afterwards.
     */
    private void startUploading() {
        if (uploadingDialog == null) {
            uploadingDialog = new UploadingDialog(this);
        }
        UiKitUtils.showDialogSafe(uploadingDialog);
    }

    private void stopUploading(boolean success) {
        UiKitUtils.dismissDialogSafe(uploadingDialog);
        // Toast style 1 is used for success and 2 for failure, with matching text.
        AliyunUI.showNewToast(success ? "上传成功" : "上传失败", success ? 1 : 2);
    }

    /**
     * Asks the backend, through Mercury, for an OSS object key for the event's meetingType, then
     * starts the upload with it. A null result or an exception ends the attempt through
     * stopUploading(false), leaving the preview so the user can confirm again.
     */
    public void getUploadFileKey() {
        Mercury mercury = Mercury.getInstance();
        GetYunqiOssFilekey fetchData = new GetYunqiOssFilekey(eventEntity.meetingType);
        int dataSource = Consts.UNUSECACHE_DONTCACHE_NOSERCURY;
        mercury.fetchData(fetchData, dataSource, new GenericsCallback<PlainResult>() {
            @Override
            public void onSuccess(PlainResult plainResult) {
                super.onSuccess(plainResult);
                if (plainResult == null) {
                    stopUploading(false);
                } else {
                    // stringValue is the key that doUploadPhoto puts into the upload's meta info.
                    String ossObjectKey = plainResult.stringValue;
                    doUploadPhoto(ossObjectKey);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                stopUploading(false);
            }
        });
    }

    /**
     * Uploads the file at mPhotoUri's path, with the extension taken from that path and the OSS
     * key sent as meta info under "ossObjectKey". Callbacks are posted to a Handler on the main
     * looper, so the view changes inside them run on the UI thread.
     */
    private void doUploadPhoto(String key) {
        String path = mPhotoUri.getPath();
        AliyunUploaderTask task = new AliyunUploaderTask(ALIYUN_MOBILE_OSS_BIZ_TYPE, path, FileUtil.getExtension(path));
        Map<String, String> meteInfo = new HashMap();
        meteInfo.put("ossObjectKey", key);
        task.setMetaInfo(meteInfo);

        AliyunUploadTaskListener listener = new AliyunUploadTaskListener() {
            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result, String fileKey) {
                stopUploading(true);
                // elecQrCodeEntity is non-null here, because the upload button exists only in the
                // electronic panel, which is built only when that entity was set. The final state
                // follows pass, just as when the page loads with a photo already chosen.
                if (elecQrCodeEntity.pass) {
                    initViewTicket();
                } else {
                    initWaitingAudit();
                }
                // Broadcasts "yunqi_meeting_list_update" so any event-list screen listening on the
                // Bus can reload after the photo changes.
                Bus.getInstance().send(MyEventsDetailActivity.this, new Message("yunqi_meeting_list_update", null));
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError code) {
                // On failure the panel stays in the preview state, so the same photo can be sent
                // again.
                stopUploading(false);
            }
        };

        UploadService uploadService = ARouter.getInstance().navigation(UploadService.class);
        uploadService.uploadAsync(task, listener, new Handler(getMainLooper()));
    }

    /**
     * Built on first open and cached, so later opens show what was known then. The QR image loads
     * only if imageUrl is non-empty, and the avatar prefers the server URL, falling back to
     * mPhotoUri.
     */
    private void showElecTicketDetail() {
        if (elecTicketDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Top_PopDown_Float);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_elec_ticket, null, false);

            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(elecQrCodeEntity.elecTicketQrCode.name);

            AliyunImageView qrCode = (AliyunImageView) view.findViewById(R.id.qrCode);
            if (!TextUtils.isEmpty(elecQrCodeEntity.elecTicketQrCode.imageUrl)) {
                qrCode.setImageUrl(elecQrCodeEntity.elecTicketQrCode.imageUrl);
            }

            AliyunImageView avatar = (AliyunImageView) view.findViewById(R.id.avatar);
            if (!TextUtils.isEmpty(elecQrCodeEntity.elecTicketQrCode.avatarUrl)) {
                avatar.setImageUrl(elecQrCodeEntity.elecTicketQrCode.avatarUrl);
            } else {
                if (mPhotoUri != null) {
                    avatar.setImageUrl(mPhotoUri.toString());
                }
            }

            View closeView = view.findViewById(R.id.close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiKitUtils.dismissDialogSafe(elecTicketDialog);
                }
            });

            builder.setView(view);
            elecTicketDialog = builder.create();
        }
        UiKitUtils.showDialogSafe(elecTicketDialog);
    }

    /**
     * Four cases. With no ticket, only the tab bar is hidden, since both init methods already hid
     * their panels. With one ticket, the tab bar and the missing panel are hidden. With both
     * tickets, paper becomes tab 0 and electronic becomes tab 1.
     */
    private void initTabs(boolean hasPageTicket, boolean hasElecTicket) {
        if (!hasPageTicket && !hasElecTicket) {
            mTabView.setVisibility(View.GONE);
        } else if (!hasPageTicket) {
            mTabView.setVisibility(View.GONE);
            mPaperLayout.setVisibility(View.GONE);
        } else if (!hasElecTicket) {
            mTabView.setVisibility(View.GONE);
            mElecLayout.setVisibility(View.GONE);
        } else {
            View[] views = {mPaperLayout.getView(), mElecLayout.getView()};
            mTabView.setTabTextColor(ContextCompat.getColorStateList(this, R.color.tabview_v2_tab_colors));
            mTabView.setTabUnderlineDrawalbe(R.drawable.tabview_v2_underline);
            mTabView.setTabs(new int[]{R.string.paper_ticket, R.string.electronic_ticket});
            mTabView.setTabContents(views);
            mTabView.setOnTabSelectedListener(new KUITabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int index, View tab, ViewGroup parent) {
                    // The paper tab hides the electronic warning and dash line and shows tips only
                    // if any exist; the electronic tab always shows the warning, dash line and
                    // tips block, and hides the QR pager.
                    if (index == 0) {
                        elecWarning.setVisibility(View.GONE);
                        dashLine.setVisibility(View.GONE);
                        if (CollectionUtils.isEmpty(eventEntity.warmTips)) {
                            warmTipsLayout.setVisibility(View.GONE);
                        } else {
                            warmTipsLayout.setVisibility(View.VISIBLE);
                        }
                        mPaperLayout.viewPager.setVisibility(View.VISIBLE);
                    } else {
                        elecWarning.setVisibility(View.VISIBLE);
                        dashLine.setVisibility(View.VISIBLE);
                        warmTipsLayout.setVisibility(View.VISIBLE);
                        mPaperLayout.viewPager.setVisibility(View.GONE);
                    }
                }
            });
            // Opens on the paper tab.
            mTabView.setSelectedIndex(0);
        }
    }

    /**
     * Only a successful result for REQUEST_CODE_PICK_PHOTO with a non-null data URI is used; a
     * cancelled or empty pick leaves the panel unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_PICK_PHOTO == requestCode && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    mPhotoUri = uri;
                    initPreUpload();
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {}

    /**
     * Brightness is left unchanged and brightnessSaved stays false, so onDestroy restores nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        BigToast.makeNewText(this, "无法修改屏幕亮度", 2, 1).show();
    }

    /**
     * Runs from onCreate and again when the permission is granted. If WRITE_SETTINGS is held it
     * changes brightness at once; otherwise it requests the permission with a message explaining
     * that the brightness change makes the QR codes easier to scan.
     */
    @AfterPermissionGranted(CONSTS_OF_CHANGE_SYSTEM_SETTINGS)
    private void requiredPermissionAndChangeScreenStatus() {
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            checkBrightness();
        } else {
            EasyPermissions.requestPermissions(this, "阿里云App需要修改屏幕亮度，以提高您的二维码扫描成功率！",
                    CONSTS_OF_CHANGE_SYSTEM_SETTINGS, perms);
        }
    }
}
