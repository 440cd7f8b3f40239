/*
 * Tab for a bucket's image-processing setup. The list header shows the channel settings
 * (source-file protection, its suffix and the style delimiters), and the list rows show image
 * styles. The first tab event sends two independent requests, and later events re-render the
 * cached results. A bus receiver registered in onAttach re-fetches the channel info when an
 * "update_picture_protect_setting" event is posted, and onDestroy unregisters it. Tapping a style
 * opens its detail with the sample image URL; tapping edit opens the settings screen.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketChannelInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.ListBucketImageStyles;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.BucketChannelInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.ListBucketImageStylesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

public class OssImageProcessFragment extends AliyunBaseFragment implements TabSlideChangeEventListener {
    /**
     * The same name is used to register and to unregister the bus receiver, so they must match.
     */
    public static final String RECEIVER_NAME = "OssPictureProcessFrag";

    public View headerView;
    public View listTitleView;
    public View editView;
    public UIInputView1 protectInput;
    public UIInputView1 sourceSuffixInput;
    public UIInputView1 defaultDelimiterInput;
    public UIInputView1 delimitersInput;
    public ListView listView;

    public ListBucketImageStylesResult imageStylesResult;
    public BucketChannelInfo channelInfo;
    public ImageStyleAdapter styleAdapter;

    /**
     * True until the first tab event; getAndSet makes only one event start both fetches.
     */
    public AtomicBoolean firstLoad = new AtomicBoolean(true);

    private void initView() {
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.oss_picture_process_header, null);
        listTitleView = headerView.findViewById(R.id.list_title);
        editView = headerView.findViewById(R.id.edit);
        protectInput = headerView.findViewById(R.id.protect);
        sourceSuffixInput = headerView.findViewById(R.id.sourceSuffix);
        defaultDelimiterInput = headerView.findViewById(R.id.defaultDelimiter);
        delimitersInput = headerView.findViewById(R.id.delimiters);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OssImageSettingActivity.lauch(hostActivity);
                // Counts a usage event each time the settings screen is opened from here.
                TrackUtils.count("OSS_Con", "PicProtect");
            }
        });

        listView = rootView.findViewById(R.id.lv);
        styleAdapter = new ImageStyleAdapter(hostActivity);
        // The header takes list position 0, which getItemAtPosition on the AdapterView accounts
        // for when a row is tapped.
        listView.addHeaderView(headerView);
        listView.setAdapter(styleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openStyleDetail(adapterView, view, position, l);
            }
        });

    }

    public final void openStyleDetail(AdapterView<?> adapterView, View view, int position, long l) {
        // A tap on the header returns null here, because the header was added without data, and
        // the check below then ignores it.
        ListBucketImageStylesResult.BucketImageStyle style = (ListBucketImageStylesResult.BucketImageStyle) adapterView.getItemAtPosition(position);
        // Opening needs both a sample image URL and a non-empty style string; otherwise the tap
        // does nothing.
        if ( style == null ||
                TextUtils.isEmpty(imageStylesResult.sampleImgUrl) ||
                TextUtils.isEmpty(style.styleString))
            return;

        OssImageStyleDetailActivity.lauch(hostActivity,
                style.styleName,
                imageStylesResult.sampleImgUrl,
                style.styleString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oss_picture_process_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any later "update_picture_protect_setting" event re-fetches only the channel info,
        // refreshing the header, and leaves the styles untouched.
        Bus.getInstance().regist(
                hostActivity,
                "update_picture_protect_setting",
                new Receiver(RECEIVER_NAME) {
                    @Override
                    public void onReceiver(Map<String, Object> map, Bundle bundle) {
                        fetchChannelInfo();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onAttach, so a destroyed fragment no longer re-fetches
        // on the event.
        Bus.getInstance().unregist(hostActivity, RECEIVER_NAME);
    }

    @Override
    public void onEvent(String eventTAG, Map<String, Object> param) {
        // Ignores tab events while the fragment has no activity, since rendering and launching
        // screens need one.
        if (getActivity() == null)
            return;

        // The first event fetches both. Later events only redraw the stored results without new
        // requests.
        if (firstLoad.getAndSet(false)) {
            fetchChannelInfo();
            fetchImageStyles();
        } else {
            renderChannelInfo();
            renderImageStyles();
        }
    }

    public final void fetchChannelInfo() {
        GetBucketChannelInfo request = new GetBucketChannelInfo(OssHelper.getBucketName(), OssHelper.getRegionId());
        CommonMobileResult<BucketChannelInfo> response = Mercury.getInstance().fetchData(
                request,
                new GenericsCallback<CommonMobileResult<BucketChannelInfo>>() {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        onChannelInfoDone();
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        super.onFail(errorResult);
                        onChannelInfoDone();
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<BucketChannelInfo> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        // A null wrapper keeps the earlier channel info, while a non-null wrapper
                        // with a null payload clears it.
                        if (commonMobileResult != null) {
                            storeChannelInfo(commonMobileResult.result);
                        }
                        onChannelInfoDone();
                    }
                });
        // Channel info returned directly is drawn at once. Styles returned directly are only
        // stored, and are drawn by their callback or the next tab event.
        if (response != null) {
            channelInfo = response.result;
            renderChannelInfo();
        }
    }

    public final void fetchImageStyles() {
        ListBucketImageStyles request = new ListBucketImageStyles(OssHelper.getBucketName(), OssHelper.getRegionId());
        CommonMobileResult<ListBucketImageStylesResult> response = Mercury.getInstance().fetchData(
                request,
                new GenericsCallback<CommonMobileResult<ListBucketImageStylesResult>>() {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        onImageStylesDone();
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        super.onFail(errorResult);
                        onImageStylesDone();
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<ListBucketImageStylesResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        if (commonMobileResult != null) {
                            storeImageStyles(commonMobileResult.result);
                        }
                        onImageStylesDone();
                    }
                });
        if (response != null) {
            imageStylesResult = response.result;
        }
    }

    private void storeChannelInfo(BucketChannelInfo info) {
        channelInfo = info;
    }

    private void onChannelInfoDone() {
        renderChannelInfo();
    }

    private void storeImageStyles(ListBucketImageStylesResult result) {
        imageStylesResult = result;
    }

    private void onImageStylesDone() {
        renderImageStyles();
    }

    private void renderChannelInfo() {
        // Nothing in the header changes until channel info has been stored.
        if (channelInfo == null)
            return;

        // The protected-file suffix row is shown only while protection is on ("开启"), and hidden
        // when it is off ("关闭").
        if (channelInfo.sourceFileProtect) {
            protectInput.setContent("开启");
            sourceSuffixInput.setVisibility(View.VISIBLE);
            sourceSuffixInput.setContent(channelInfo.sourceFileProtectSuffix);
        }else {
            protectInput.setContent("关闭");
            sourceSuffixInput.setVisibility(View.GONE);
        }
        // The delimiter list is turned into display text by OssHelper.getFormatedPicDelimiter.
        delimitersInput.setContent(OssHelper.getFormatedPicDelimiter(channelInfo.styleDelimiters));
    }

    public final void renderImageStyles() {
        // A null result or empty list hides the title, but does not clear the adapter, so earlier
        // rows stay visible.
        if (imageStylesResult != null && !CollectionUtils.isEmpty(imageStylesResult.styleList)) {
            listTitleView.setVisibility(View.VISIBLE);
            styleAdapter.setList(imageStylesResult.styleList);
        }else {
            listTitleView.setVisibility(View.GONE);
        }

    }
}
