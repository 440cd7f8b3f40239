/*
 * Builds the domain registration home screen: a search entry, a banner, a grid of domain services
 * and a grid of help links. initData first loads the page model from local configuration, then
 * starts two independent remote fetches whose JSON bodies are parsed and passed through
 * populateServices and populateHelps. Those bind adapters and show or hide their sections. Taps on
 * services or help items go through openService, which opens http links in a web view and forwards
 * any other link, parsed as a JSON string map, to the Distributor. onActivityResult feeds a chosen
 * suffix back into the search view.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainServiceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainUseHelpEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainPageVo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.aliyun.utils.viper.ViperConfigUtils;
import com.alibaba.aliyun.widget.DomainSearchView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/domain/register", extras = -2147483646)
@SPM("a2c3c.10416225")
public class DnsMainActivity extends AliyunBaseActivity {

    /**
     * Case-insensitive keys that findSection matches against each section's itemType.
     */
    public static final String BANNER_KEY = "banner";
    public static final String NOTICE_KEY = "notice";
    public static final String ACTIVITIES_KEY = "activities";
    public static final String PROMOTIONS_KEY = "promotions";

    public static final String SERVICES_KEY = "services";

    public KAliyunHeader2 header;
    public View bannerLayout;
    public ScrollView scrollArea;
    public AliyunImageView bannerImage;

    public DomainSearchView searchView;

    public RecyclerView serviceList;
    public GridView helpGrid;
    public TextView serviceTitle;

    public View serviceView;
    public View helpView;

    /**
     * Page model from local configuration; findSection requires it to be non-null, while
     * scrollToTop checks for null.
     */
    public DomainPageVo pageVo = null;

    /**
     * Must run after onCreate binds the views, because both callbacks change serviceView and
     * helpView.
     */
    private void initData() {
        pageVo = ViperConsts.getDomainConfigV2();

        CommonJsonAPI commonJsonAPI = new CommonJsonAPI("https://query.console.example/rest/2Mtiokjn8.domain.services");
        Mercury.getInstance().fetchData(commonJsonAPI, Conditions.make(true, true, false), new GenericsCallback<String>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onSuccess(String s) {
                // An empty body hides the whole service block; a non-empty one is parsed into
                // DomainServiceEntity and its list bound.
                if (TextUtils.isEmpty(s)) {
                    serviceView.setVisibility(View.GONE);
                } else {
                    serviceView.setVisibility(View.VISIBLE);
                    DomainServiceEntity entity = JSON.parseObject(s, DomainServiceEntity.class);
                    populateServices(DnsMainActivity.this, entity.getLists());
                }
            }
        });

        CommonJsonAPI commonJsonAPI2 = new CommonJsonAPI("https://query.console.example/rest/2Mtiokjn8.domain.helps");
        Mercury.getInstance().fetchData(commonJsonAPI2, Conditions.make(true, true, false), new GenericsCallback<String>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onSuccess(String s) {
                // The same handling as the services fetch, applied to the help block and
                // DomainUseHelpEntity.
                if (TextUtils.isEmpty(s)) {
                    helpView.setVisibility(View.GONE);
                } else {
                    helpView.setVisibility(View.VISIBLE);
                    DomainUseHelpEntity entity = JSON.parseObject(s, DomainUseHelpEntity.class);
                    populateHelps(DnsMainActivity.this, entity.getLists());
                }
            }
        });

        // Runs right after the fetches start, so it scrolls only for the locally loaded model and
        // does not wait for either network result.
        scrollToTop();
    }

    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DnsMainActivity.this.finish();
            }
        });

        // The banner and the search view open the same search screen with an empty query.
        bannerImage.setOnClickListener(v -> startSearchFromBanner(v));
        searchView.setOnClickListener(v -> startSearchFromSearchView(v));
    }

    public static void launch(Activity activity) {
        ARouter.getInstance().build("/domain/register").navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViperConfigUtils.getViperConfigItem("biz_domain_home_config_v2", null);
        setContentView(R.layout.activity_dns_main);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        bannerLayout = findViewById(R.id.banner_relativeLayout);
        scrollArea = (ScrollView) findViewById(R.id.scorllArea);
        bannerImage = (AliyunImageView) findViewById(R.id.banner_imageView);
        searchView = (DomainSearchView) findViewById(R.id.domain_search_view);
        // The search view here acts only as a tap target; typing happens in the search screen it
        // opens.
        searchView.setEditable(false);
        serviceList = (RecyclerView) findViewById(R.id.service_list);
        helpGrid = (GridView) findViewById(R.id.gridview);
        serviceView = findViewById(R.id.domain_service);
        helpView = findViewById(R.id.domain_help);
        serviceTitle = (TextView) findViewById(R.id.domain_service_title);

        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1000 with RESULT_OK, the suffix in "current_domain_suffix" replaces the
        // one shown in the search view; other results are ignored.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String domainSuffix = data.getStringExtra("current_domain_suffix");
                    searchView.setDomainSuffix(domainSuffix);
                }
            }
        }
    }

    /**
     * Returns the first non-null section whose itemType equals sectionTitle, ignoring case, or
     * null when none matches or the list is absent.
     */
    public final DomainPageVo.SectionVo findSection(String sectionTitle) {
        if (pageVo.sectionVoList == null) {
            return null;
        }

        for (DomainPageVo.SectionVo sectionVo : pageVo.sectionVoList) {
            if (sectionVo != null && sectionTitle.equalsIgnoreCase(sectionVo.itemType)) {
                return sectionVo;
            }
        }

        return null;
    }

    /**
     * Skips scrolling while the configuration model has no section list.
     */
    public final void scrollToTop() {
        if (pageVo == null || pageVo.sectionVoList == null) {
            return;
        }

        scrollArea.smoothScrollTo(0, 0);
    }

    public final void startSearchFromBanner(View view) {
        CommonSearchActivity.startActivity(this, "dbs", "");
    }

    public final void startSearchFromSearchView(View view) {
        CommonSearchActivity.startActivity(this, "dbs", "");
    }

    public static void populateServices(DnsMainActivity activity, List<DomainServiceEntity.ListsBean> lists) {
        activity.bindServices(lists);
    }

    /**
     * An empty or null list hides both the grid and its title.
     */
    public final void bindServices(List<DomainServiceEntity.ListsBean> lists) {
        if (!CollectionUtils.isNotEmpty(lists)) {
            serviceList.setVisibility(View.GONE);
            serviceTitle.setVisibility(View.GONE);
            return;
        }

        serviceList.setVisibility(View.VISIBLE);
        serviceTitle.setVisibility(View.VISIBLE);
        // Three columns; each item gets a 5 dp inset on every side, so neighbouring items end up
        // 10 dp apart.
        serviceList.setLayoutManager(new GridLayoutManager(this, 3));
        serviceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int offset = UiKitUtils.dp2px(DnsMainActivity.this, 5.0f);
                outRect.set(offset, offset, offset, offset);
            }
        });
        DnsServiceListAdapter adpater = new DnsServiceListAdapter(lists);
        // Item taps are routed to openService.
        adpater.setOnItemClickListener(listsBean -> openService(listsBean));
        serviceList.setAdapter(adpater);
    }

    public static View getServiceView(DnsMainActivity activity) {
        return activity.serviceView;
    }

    /**
     * Does nothing for a null bean or an empty href; an href starting with "http" opens in the web
     * view, titled with the bean's title.
     */
    public final void openService(DomainServiceEntity.ListsBean listsBean) {

        if (listsBean != null && !TextUtils.isEmpty(listsBean.getHref())) {
            if (listsBean.getHref().startsWith("http")) {
                WindvaneActivity.launch(this, listsBean.getHref(), listsBean.getTitle());
            } else {
                // Any other href must be a JSON object of string pairs; an unparseable one leaves
                // the tap without effect.
                Map<String, String> params = parseJumpParams(listsBean.getHref());
                if (params == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                // Every pair goes into the Bundle as a string extra before the "forward" call.
                Distributor.getInstance().process(this, "forward", bundle, null);
            }
        }
    }

    /**
     * Turns any parse failure into null so that openService can stop quietly.
     */
    private Map<String, String> parseJumpParams(String jsonResult) {
        try {
            Map<String, String> resultMap = JSON.parseObject(jsonResult, new TypeReference<Map<String, String>>() {
            });

            return resultMap;
        } catch (Throwable e) {
            return null;
        }
    }

    public static View getHelpView(DnsMainActivity activity) {
        return activity.helpView;
    }

    public static void populateHelps(DnsMainActivity activity, List<DomainUseHelpEntity.ListsBean> lists) {
        activity.bindHelps(lists);
    }

    /**
     * A non-empty list shows the help block and binds a new adapter; the click listener keeps the
     * same list so positions map straight to entries.
     */
    public final void bindHelps(final List<DomainUseHelpEntity.ListsBean> lists) {
        if (lists != null && lists.size() > 0) {
            helpView.setVisibility(View.VISIBLE);
            DomainMainGridviewAdapter gridViewAdapter = new DomainMainGridviewAdapter(this, lists);
            helpGrid.setAdapter(gridViewAdapter);
            helpGrid.setOnItemClickListener((parent, view, position, id) ->
                    onHelpItemClick(lists, parent, view, position, id));
        } else {
            helpView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the entry at the clicked position to openService and skips null entries.
     */
    public final void onHelpItemClick(List listsBeans, AdapterView parent, View view, int position, long id) {
        if (listsBeans.get(position) != null) {
            openService((DomainServiceEntity.ListsBean) listsBeans.get(position));
        }
    }

    /**
     * Does nothing if the bean is null or has no image; otherwise the image view shows that image
     * and opens the bean's link when tapped.
     */
    public final void bindServiceImage(AliyunImageView bannerImageView, final DomainServiceEntity.ListsBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getImage())) {
            return;
        }

        bannerImageView.setImageUrl(bean.getImage());

        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openService(bean);
            }
        });
    }

    public static void openServiceBean(DnsMainActivity activity, DomainServiceEntity.ListsBean listsBean) {
        activity.openService(listsBean);
    }
}
