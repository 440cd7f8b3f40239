/*
 * Shows the WHOIS record for one domain taken from the fragment arguments, and lets the user ask
 * the server to refresh its copy. onActivityCreated binds every view, then initView reads the
 * domain, sends the first Whois query and wires the buttons. refreshWhoisData passes a result that
 * has a cn part to showWhoisResult, which fills the fields and ends in updateRefreshTime; an error
 * or an empty reply shows the no-result pane and calls loadBanner instead.
 * refreshWhoisFromRegister starts the spinner and sends RefreshDomainWhoisInfo, and on a true
 * reply calls refreshWhoisData again after ten seconds. The domainName field is shared by all of
 * these paths.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainPageVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetWhoisPageBanner;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.RefreshDomainWhoisInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.Whois;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.WhoisResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

public class DomainWhoisDetailFragment extends AliyunBaseFragment {

    /**
     * Bundle key under which the caller stores the domain name; initView reads it once.
     */
    public static final String DOMAIN_NAME_K = "domainNameK";
    /**
     * Domain currently shown. It is set from the arguments, overwritten by
     * refreshWhoisData(String), and read by both refresh paths and both click handlers.
     */
    public String domainName;
    //域名
    public TextView domainNameText;
    public LinearLayout domainNameLayout;
    //注册人名称
    public LinearLayout registrantNameLayout;
    public TextView registrantNameText;
    //注册人主体信用状态
    public TextView registrantCreditText;
    //注册人邮箱
    public LinearLayout registrantEmailLayout;
    public TextView registrantEmailText;
    //注册商
    public TextView registrarText;
    //注册时间
    public TextView registrationDateText;
    //过期时间
    public TextView expirationDateText;
    //域名状态title
    public TextView domainStatusTitle;
    //域名状态内容
    public LinearLayout statusContainer;
    //DNS server title
    public TextView dnsServerTitle;
    //DNS Server内容
    public LinearLayout dnsContainer;
    //英文WHOIS
    public RelativeLayout engInfoLayout;
    //立即注册
    public TextView registerButton;
    //WHOIS没有结果
    public ScrollView noResultScroll;
    //广告图片
    public AliyunImageView bannerImage;
    //英文WHOIS区域，查询成功后显示
    public LinearLayout engLayout;

    /**
     * Row holding the refresh time, spinner icon and refresh button; it stays as laid out until
     * showWhoisResult makes it visible.
     */
    public View refreshLayout;
    //刷新时间
    public TextView refreshTimeText;
    //按钮文案
    public TextView refreshButton;
    //刷新状态图标
    public ImageView refreshLoadingIcon;
    //刷新动画
    public Animation rotateAnimation;

    /**
     * Runs only after onActivityCreated has bound every view, because refreshWhoisData writes to
     * domainNameLayout and the callbacks touch the refresh views.
     */
    private void initView() {
        // The English section stays hidden until a query returns a result with a cn part.
        engLayout.setVisibility(View.GONE);
        if (getArguments() != null) {
            // With no arguments, domainName stays null and refreshWhoisData below sends nothing,
            // so the page stays blank.
            domainName = getArguments().getString(DOMAIN_NAME_K);
        }
        // The first query is sent before the click listeners and rotateAnimation below are set up.
        refreshWhoisData();

        engInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DomainWhoisDetailInEn.launch(hostActivity, domainName);
                TrackUtils.count("Domain_Reg", "CheckEngWhois");
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with "dbs" and this domain, then finishes the host
                // activity, which removes this page from the back stack.
                CommonSearchActivity.startActivity(hostActivity, "dbs", domainName);
                TrackUtils.count("Domain_Whois", "CheckActivity");
                hostActivity.finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWhoisFromRegister();
            }
        });
        // One Animation object is reused by every startRefreshAnimation call; updateRefreshTime
        // and the error path of refreshWhoisData clear it from the icon.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_in_center);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_whois_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        domainNameText = rootView.findViewById(R.id.DomainName);
        domainNameLayout = rootView.findViewById(R.id.DomainName_layout);
        registrantNameLayout = rootView.findViewById(R.id.RegistrantNameLayout);
        registrantNameText = rootView.findViewById(R.id.RegistrantName);
        registrantCreditText = rootView.findViewById(R.id.RegistrantCredit);
        registrantEmailLayout = rootView.findViewById(R.id.RegistrantEmailLayout);
        registrantEmailText = rootView.findViewById(R.id.RegistrantEmail);
        registrarText = rootView.findViewById(R.id.SponsoringRegistrar);
        registrationDateText = rootView.findViewById(R.id.RegistrationDate);
        expirationDateText = rootView.findViewById(R.id.ExpirationDate);
        domainStatusTitle = rootView.findViewById(R.id.domainStatus);
        statusContainer = rootView.findViewById(R.id.statusContent);
        dnsServerTitle = rootView.findViewById(R.id.dnsServer);
        dnsContainer = rootView.findViewById(R.id.dnsContent);
        engInfoLayout = rootView.findViewById(R.id.engInfo);
        registerButton = rootView.findViewById(R.id.domain_register);
        noResultScroll = rootView.findViewById(R.id.result_none);
        bannerImage = rootView.findViewById(R.id.banner);
        engLayout = rootView.findViewById(R.id.eng_linearlayout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLoadingIcon = rootView.findViewById(R.id.refresh_loading);
        refreshTimeText = rootView.findViewById(R.id.refresh_time);
        refreshButton = rootView.findViewById(R.id.refresh);


        // Must come after all the lookups above, because initView and the first query use these
        // fields.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Queries the domain already held in the field again; the delayed reload after a server
     * refresh comes back through here.
     */
    public void refreshWhoisData() {
        refreshWhoisData(domainName);
    }

    /**
     * Asks the server to refresh its WHOIS copy of the domain. When domainName is empty nothing
     * happens, and the spinner is not started.
     */
    public void refreshWhoisFromRegister() {
        if (!TextUtils.isEmpty(domainName)) {
            // The spinner and the "refreshing" text stay until updateRefreshTime or the error path
            // of refreshWhoisData clears them.
            startRefreshAnimation();
            domainNameLayout.setVisibility(View.VISIBLE);
            domainNameText.setText(domainName);
            Mercury.getInstance().fetchData(new RefreshDomainWhoisInfo(domainName),
                    Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<Boolean>>() {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // On an error the no-result pane and the banner are shown even when
                            // the fragment is detached; only the refresh row reset below waits for
                            // attachment.
                            noResultScroll.setVisibility(View.VISIBLE);
                            engInfoLayout.setVisibility(View.GONE);
                            loadBanner();
                            // updateRefreshTime calls getString, and a Fragment throws
                            // IllegalStateException on getString when it is not attached.
                            if (isAdded() && !isRemoving()) {
                                updateRefreshTime(null);
                            }
                        }

                        @Override
                        public void onSuccess(CommonMobileResult<Boolean> e) {
                            super.onSuccess(e);
                            if (e != null && e.result != null) {
                                // A true result means the refresh was accepted. False, a null
                                // result or a null response falls through to
                                // updateRefreshTime(null), which shows the unknown-time text.
                                if (e.result) {
                                    //10秒后查询最新的数据
                                    MainLooper.getInstance().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the reload when the fragment is no longer
                                            // added or is being removed; nothing in onDestroy
                                            // removes this callback from MainLooper.
                                            if (isAdded() && !isRemoving()) {
                                                refreshWhoisData();
                                            }
                                        }
                                    }, 1000 * 10);
                                    // Returns without touching the spinner, so it keeps turning
                                    // through the ten-second wait and until the follow-up query's
                                    // callback runs.
                                    return;
                                }
                            }
                            // Same attachment check as in onException, because updateRefreshTime
                            // calls getString.
                            if (!isAdded() || isRemoving()) {
                                return;
                            }
                            updateRefreshTime(null);
                        }
                    });
        }
    }

    /**
     * Stores the given name in the field, then sends a Whois query for it if it is not empty. Each
     * call passes a newly generated random UUID string as the first argument of Whois.
     */
    public void refreshWhoisData(String domainName) {
        if (this.domainName != domainName) {
            this.domainName = domainName;
        }
        if (!TextUtils.isEmpty(this.domainName)) {
            domainNameLayout.setVisibility(View.VISIBLE);
            domainNameText.setText(this.domainName);
            Mercury.getInstance().fetchData(new Whois(UUID.randomUUID().toString(),
                    this.domainName), Conditions.make(false, false, false),
                    new GenericsCallback<CommonMobileResult<WhoisResult>>() {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // The error path resets the refresh row itself instead of calling
                            // updateRefreshTime, so the time text ends up empty rather than
                            // showing the unknown-time text.
                            noResultScroll.setVisibility(View.VISIBLE);
                            engInfoLayout.setVisibility(View.GONE);
                            loadBanner();
                            refreshButton.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
                            refreshTimeText.setText("");
                            refreshLoadingIcon.clearAnimation();
                            refreshLoadingIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(CommonMobileResult<WhoisResult> e) {
                            super.onSuccess(e);
                            // Drops replies that arrive after the fragment is detached, because
                            // showWhoisResult inflates rows with hostActivity and calls getString.
                            if (!isAdded() || isRemoving()) {
                                return;
                            }

                            // A reply without a cn part counts as no result: the no-result pane
                            // and the banner show, and the refresh row is left as it was.
                            if (e == null || e.result == null || e.result.cn == null) {
                                noResultScroll.setVisibility(View.VISIBLE);
                                engInfoLayout.setVisibility(View.GONE);
                                loadBanner();
                                return;
                            }
                            // This is the only place engLayout is made visible; once shown,
                            // neither this fragment's error path nor its empty-reply path hides it
                            // again.
                            engLayout.setVisibility(View.VISIBLE);
                            engInfoLayout.setVisibility(View.VISIBLE);
                            noResultScroll.setVisibility(View.GONE);
                            //刷新最新结果
                            showWhoisResult(e.result);
                        }
                    });
        }
    }

    /**
     * Takes the first ten characters as yyyy-MM-dd and prints them again in the pattern from
     * domain_str_date_format. Empty input gives "", and input of ten characters or fewer comes
     * back unchanged. A nineteen-character date-time string is cut to its ten-character date and
     * then reformatted.
     */
    public final String formatDate(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.length() <= 10) {
            return s;
        }
        try {
            String substring = s.substring(0, 10);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ParsePosition pos = new ParsePosition(0);
            // With a ParsePosition, parse returns null on a bad prefix instead of throwing.
            // format(null) then throws, and the catch leads to the original string being returned.
            Date strtodate = sdf.parse(substring, pos);
            sdf = new SimpleDateFormat(getString(R.string.domain_str_date_format));
            return sdf.format(strtodate);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Fills the detail rows from result.cn and ends in updateRefreshTime, which reads result.en
     * for the timestamp. The null check repeats the one in the caller, so this method can also be
     * called on its own.
     */
    private void showWhoisResult(WhoisResult result) {
        refreshLayout.setVisibility(View.VISIBLE);
        if (result == null || result.cn == null) {
            updateRefreshTime(result);
            return;
        }
        //注册人名称
        if (TextUtils.isEmpty(result.cn.registrantName)) {
            registrantNameLayout.setVisibility(View.GONE);
        } else {
            registrantNameLayout.setVisibility(View.VISIBLE);
            registrantNameText.setText(result.cn.registrantName);
        }
        //注册人主体信用状态
        if (!TextUtils.isEmpty(result.cn.creditDesc)) {
            // The credit row is revealed through the text view's parent. Nothing here hides it
            // when creditDesc is empty, so a value from an earlier result can stay visible.
            if (registrantCreditText.getParent() != null) {
                ((View) registrantCreditText.getParent()).setVisibility(View.VISIBLE);
                registrantCreditText.setText(result.cn.creditDesc);
            }
        }
        //注册人邮箱
        if (TextUtils.isEmpty(result.cn.registrantEmail)) {
            registrantEmailLayout.setVisibility(View.GONE);
        } else {
            registrantEmailLayout.setVisibility(View.VISIBLE);
            registrantEmailText.setText(result.cn.registrantEmail);
        }
        //注册商
        registrarText.setText(result.cn.registrar);
        //注册时间
        registrationDateText.setText(formatDate(result.cn.formatCreateTime));
        //过期时间
        expirationDateText.setText(formatDate(result.cn.formatExpireTime));
        //域名状态
        if (CollectionUtils.isNotEmpty(result.cn.domainStatus)) {
            domainStatusTitle.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.VISIBLE);
            // Clears rows from an earlier result before inflating one row per status string.
            statusContainer.removeAllViews();
            for (String s : result.cn.domainStatus) {
                View v = LayoutInflater.from(hostActivity).inflate(R.layout.item_domain_detail_dns_status, null);
                TextView content = v.findViewById(R.id.title);
                content.setText(s);
                content.setTextColor(ContextCompat.getColor(hostActivity,R.color.text));
                statusContainer.addView(v);
            }
        } else {
            domainStatusTitle.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
        }
        //DNS server
        if (CollectionUtils.isNotEmpty(result.cn.dnsServers)) {
            // Cleared first for the same reason as the status rows, so a repeat refresh does not
            // duplicate the server list.
            dnsContainer.removeAllViews();
            dnsServerTitle.setVisibility(View.VISIBLE);
            dnsContainer.setVisibility(View.VISIBLE);
            int index = 0;
            int size = result.cn.dnsServers.size();
            while (index < size) {
                View v = LayoutInflater.from(hostActivity).inflate(R.layout.item_domain_detail_dns, null);
                TextView title = v.findViewById(R.id.title);
                // Rows are numbered from one: the third server gets dns_whois_dns filled with "3",
                // and its host name is shown in lowercase.
                title.setText(getString(R.string.dns_whois_dns, String.valueOf(index + 1)));
                TextView content = v.findViewById(R.id.content);
                content.setText(result.cn.dnsServers.get(index).toLowerCase());
                dnsContainer.addView(v);
                index++;
            }
        } else {
            dnsServerTitle.setVisibility(View.GONE);
            dnsContainer.setVisibility(View.GONE);
        }
        // Stops the spinner and shows the cache time now that every field is filled.
        updateRefreshTime(result);
    }

    /**
     * Sets the refreshing text, spins the icon and switches the button to the bg_cyan_200
     * background. updateRefreshTime reverses all three.
     */
    public final void startRefreshAnimation() {
        refreshTimeText.setText(getString(R.string.domain_whois_refreshing));
        refreshLoadingIcon.startAnimation(rotateAnimation);
        refreshLoadingIcon.setVisibility(View.VISIBLE);
        refreshButton.setBackgroundResource(R.drawable.bg_cyan_200_full_round_16);
    }

    /**
     * Fetches the banner config and uses only the first item of the first section. It sets the
     * image and click target only when that item has both a jumpUrl and an imageUrl; otherwise the
     * banner is left untouched.
     */
    public final void loadBanner() {
        Mercury.getInstance().fetchData(new GetWhoisPageBanner(), Conditions.make(true, true, true),
                new DefaultCallback<CommonMobileResult<DomainPageVo>>(hostActivity) {
                    @Override
                    public void onSuccess(CommonMobileResult<DomainPageVo> response) {
                        super.onSuccess(response);
                        // Skips binding after detach, because the click handler launches from
                        // hostActivity.
                        if (!isAdded() || isRemoving()) return;
                        if (response != null && response.result != null
                                && response.result.sectionVoList != null
                                && response.result.sectionVoList.size() > 0) {
                            DomainPageVo.SectionVo sectionVo = response.result.sectionVoList.get(0);
                            if (sectionVo != null && sectionVo.items != null
                                    && sectionVo.items.size() > 0) {
                                DomainPageVo.BasicTmsElement element = sectionVo.items.get(0);
                                if (element != null && element.jumpUrl != null) {
                                    String imageUrl = element.imageUrl;
                                    if (imageUrl != null) {
                                        bannerImage.setImageUrl(imageUrl);
                                        bannerImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WindvaneActivity.launch(hostActivity, element.jumpUrl);
                                                TrackUtils.count("Domain_Whois", "AD1_1");
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * If the result carries en.cacheUpdateTime, shows it after the prefix string; otherwise shows
     * dns_whois_fresh_time followed by the unknown text. Both branches restore the bg_blue_600
     * button background and stop the spinner.
     */
    public final void updateRefreshTime(WhoisResult result) {
        if (result != null && result.en != null && !TextUtils.isEmpty(result.en.cacheUpdateTime)) {
            refreshTimeText.setText(getString(R.string.domain_whois_refresh_time_prefix) + result.en.cacheUpdateTime);
            refreshButton.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
        } else {
            refreshTimeText.setText(getString(R.string.dns_whois_fresh_time) + getString(R.string.domain_whois_refresh_time_unknown));
            refreshButton.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
        }
        refreshLoadingIcon.clearAnimation();
        refreshLoadingIcon.setVisibility(View.GONE);
    }
}
