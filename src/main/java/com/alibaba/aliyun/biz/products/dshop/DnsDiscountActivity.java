/*
 * Shows a discount landing page for one domain suffix: a banner, two promotional cards and a
 * search entry. onCreate binds the views and reads the suffix from the launching intent, then
 * fetchPage requests the page model for that suffix. updateViews renders whatever pageVo holds,
 * using section 0 for the banner and section 1 for the cards. Tapping a card either reloads this
 * same screen for another suffix, by changing domainSuffix and calling fetchPage again, or hands
 * the card's jump parameters to the Distributor. pageVo and domainSuffix are shared state that
 * every one of these steps reads or replaces.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainPageVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetDomainDiscountPage;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

@Route(path = "/domain/discount")
@SPM("a2c3c.10433562")
public class DnsDiscountActivity extends AliyunBaseActivity implements View.OnClickListener {
    public KAliyunHeader2 header;
    public AliyunImageView bannerImage;

    public RelativeLayout searchLayout;

    public RelativeLayout more1Layout;
    public AliyunImageView more1Image;
    public TextView more1Title;
    public TextView more1Desc;
    public TextView price1Text;

    public RelativeLayout more2Layout;
    public AliyunImageView more2Image;
    public TextView more2Title;
    public TextView more2Desc;
    public TextView price2Text;

    /**
     * Suffix currently shown and requested; it starts from the intent and is replaced in place
     * when a card points back at this page.
     */
    public String domainSuffix;
    /**
     * Intent extra key that launch writes and onCreate reads first.
     */
    public static final String DOMAIN_SUFFIX = "domain_suffix";

    /**
     * Latest page model; null until a fetch returns a result, and updateViews hides both cards
     * while it is null.
     */
    public DomainPageVo pageVo;
    public TextView suffixText;

    /**
     * Needs the view fields that onCreate looks up, so it must run after them; clicks on the
     * search bar and both cards all go to onClick.
     */
    private void initView() {
        header.setTitle(getString(R.string.domain_special_price_area));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DnsDiscountActivity.this.finish();
            }
        });

        searchLayout.setOnClickListener(this);

        more1Layout.setOnClickListener(this);
        more2Layout.setOnClickListener(this);
    }

    /**
     * Loads the page for the current domainSuffix and renders it, possibly twice: once with the
     * value fetchData returns immediately, and again in onSuccess when the callback delivers a
     * result.
     */
    private void fetchPage() {
        CommonMobileResult<DomainPageVo> mobileResult = Mercury.getInstance().fetchData(new GetDomainDiscountPage(domainSuffix), new GenericsCallback<CommonMobileResult<DomainPageVo>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainPageVo> domainPageVoCommonMobileResult) {
                // A null result leaves the previous pageVo and views untouched.
                if (domainPageVoCommonMobileResult != null) {
                    pageVo = domainPageVoCommonMobileResult.result;
                    updateViews();
                }
            }
        });

        // fetchData may return a result at once, which is shown before any callback arrives.
        if (mobileResult != null) {
            pageVo = mobileResult.result;
        }

        // Runs even when nothing was returned, so the suffix label is set and both cards are
        // hidden until data arrives.
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_discount);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        bannerImage = (AliyunImageView) findViewById(R.id.banner_imageView);
        searchLayout = (RelativeLayout) findViewById(R.id.search_relativeLayout);
        more1Layout = (RelativeLayout) findViewById(R.id.more1_relativeLayout);
        more1Image = (AliyunImageView) findViewById(R.id.more1_imageView);
        more1Title = (TextView) findViewById(R.id.more1_textView);
        more1Desc = (TextView) findViewById(R.id.more1_desc_textView);
        price1Text = (TextView) findViewById(R.id.price1_textView);

        more2Layout = (RelativeLayout) findViewById(R.id.more2_relativeLayout);
        more2Image = (AliyunImageView) findViewById(R.id.more2_imageView);
        more2Title = (TextView) findViewById(R.id.more2_textView);
        more2Desc = (TextView) findViewById(R.id.more2_desc_textView);
        price2Text = (TextView) findViewById(R.id.price2_textView);

        suffixText = (TextView) findViewById(R.id.suffix_textView);

        // Falls back to the "key_" extra, the same key that a card's jump parameters use to name a
        // suffix for this page.
        domainSuffix = getIntent().getStringExtra(DOMAIN_SUFFIX);
        if(TextUtils.isEmpty(domainSuffix)) {
            domainSuffix = getIntent().getStringExtra("key_");
        }

        // Listeners are set before the first fetch, so a result that comes back at once finds a
        // fully wired screen.
        initView();

        fetchPage();
    }

    /**
     * Starts this activity with the suffix in the DOMAIN_SUFFIX extra, which onCreate checks
     * first.
     */
    public static void launch(Activity activity, String domainSuffix) {
        Intent intent = new Intent(activity, DnsDiscountActivity.class);
        intent.putExtra(DOMAIN_SUFFIX, domainSuffix);
        activity.startActivity(intent);
    }

    /**
     * index is 1-based and selects from the items of section 1, matching bindSections, where card
     * 1 shows items[0]; for example, openSectionItem(2) needs at least two items and opens
     * items.get(1). Any missing piece of the model makes it return without doing anything.
     */
    public final void openSectionItem(int index) {
        if (pageVo == null) {
            return;
        }

        if(pageVo.sectionVoList == null || pageVo.sectionVoList.size() < 2) {
            return;
        }

        DomainPageVo.SectionVo sectionVo = pageVo.sectionVoList.get(1);
        if(sectionVo == null) {
            return;
        }

        // size() < index rejects a card that has no matching item; for index 2 with one item, 1 <
        // 2, so it returns.
        if(sectionVo.items == null || sectionVo.items.size() < index) {
            return;
        }

        DomainPageVo.BasicTmsElement element = sectionVo.items.get(index - 1);
        if(element == null) {
            return;
        }

        // With no jump URL, the item's id is taken as the new suffix and this page reloads in
        // place.
        if(TextUtils.isEmpty(element.jumpUrl)) {
            domainSuffix = element.id;
            fetchPage();
        } else {
            // The jump URL holds a JSON object of string pairs; if it does not parse, the tap is
            // ignored.
            Map<String, String> map = parseJumpParams(element.jumpUrl);
            if (map == null) {
                return;
            }
            // A target equal to this page's own route reloads the page here with the "key_" suffix
            // instead of opening a new screen.
            if(map.containsKey("target_") && map.get("target_").equals("/domain/discount")) {
                domainSuffix = map.get("key_");
                fetchPage();
            } else {
                // Any other target is forwarded with every parsed pair copied as a string extra.
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                Distributor.getInstance().process(this, "forward", bundle, null);
            }
        }
    }

    /**
     * Returns null for any parse failure instead of throwing, and callers treat null as "do
     * nothing".
     */
    public final Map<String, String> parseJumpParams(String jsonResult) {
        try {
            Map<String, String> resultMap = JSON.parseObject(jsonResult, new TypeReference<Map<String, String>>() {
            });

            return resultMap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Only the first item of the banner section is used; an absent or empty section leaves the
     * current image as it is.
     */
    public final void bindBanner(DomainPageVo.SectionVo sectionVo) {
        if(sectionVo == null || sectionVo.items == null || sectionVo.items.size() == 0) {
            return;
        }

        DomainPageVo.BasicTmsElement basicTmsElement = sectionVo.items.get(0);
        bannerImage.setImageUrl(basicTmsElement.imageUrl);
    }

    /**
     * Fills card 1 from items[0] and card 2 from items[1], and hides a card whose item is null.
     */
    public final void bindSections(DomainPageVo.SectionVo sectionVo) {
        if(sectionVo == null || sectionVo.items == null || sectionVo.items.size() == 0) {
            return;
        }

        DomainPageVo.BasicTmsElement first = sectionVo.items.get(0);
        if(first != null) {
            more1Layout.setVisibility(View.VISIBLE);
            more1Image.setImageUrl(first.imageUrl);
            more1Title.setText(first.title);
            more1Desc.setText(first.desc);
            price1Text.setText(first.desc1);
        } else {
            more1Layout.setVisibility(View.GONE);
        }

        // With exactly one item, card 2 is hidden and the method returns before reading
        // items.get(1).
        if(sectionVo.items.size() < 2) {
            more2Layout.setVisibility(View.GONE);
            return;
        }

        DomainPageVo.BasicTmsElement second = sectionVo.items.get(1);
        if(second != null) {
            more2Layout.setVisibility(View.VISIBLE);
            more2Image.setImageUrl(second.imageUrl);
            more2Title.setText(second.title);
            more2Desc.setText(second.desc);
            price2Text.setText(second.desc1);
        } else {
            more2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * The suffix label is set before any data check, so it reflects domainSuffix even when the
     * page model is empty.
     */
    public final void updateViews() {
        suffixText.setText("." + domainSuffix);

        if(pageVo == null || pageVo.sectionVoList == null || pageVo.sectionVoList.size() == 0) {
            more1Layout.setVisibility(View.GONE);
            more2Layout.setVisibility(View.GONE);
            return;
        }

        bindBanner(pageVo.sectionVoList.get(0));

        // A model with only the banner section leaves the cards as they were last bound.
        if(pageVo.sectionVoList.size() > 1) {
            bindSections(pageVo.sectionVoList.get(1));
        }
    }

    /**
     * Each tap is counted under an event name that ends with the current domainSuffix.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_relativeLayout: {
                CommonSearchActivity.startActivity(this, "dbs", null, domainSuffix);
                TrackUtils.count("Domain_Index", "CheckActivity_" + domainSuffix);
                break;
            }

            case R.id.more1_relativeLayout: {
                openSectionItem(1);
                TrackUtils.count("Domain_Index", "AD1_1_" + domainSuffix);
                break;
            }

            case R.id.more2_relativeLayout: {
                openSectionItem(2);
                TrackUtils.count("Domain_Index", "AD1_2_" + domainSuffix);
                break;
            }
        }
    }
}
