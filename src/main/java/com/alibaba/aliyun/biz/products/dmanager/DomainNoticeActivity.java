/*
 * Shows the trademark notice for one domain name. launch passes the name in an intent extra, and
 * onCreate reads it and hands it to handleDomainName. That method starts two chained console
 * requests: a sunrise-claim check, then a notice lookup keyed by the returned claim key. The
 * second result goes through formatNotice, and the text it builds is put into contentView. An
 * exception from either request closes the activity.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomainSunriseClaim;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.LookupTmchNotice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainSunriseClaimResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.LookupTmchNoticeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class DomainNoticeActivity extends AliyunBaseActivity {
    /**
     * Intent extra key: launch writes the domain name under it and onCreate reads it back.
     */
    public static final String DOMAIN_NAME = "domainN";
    public KAliyunHeader2 header;
    public TextView contentView;

    /**
     * Starts the screen from the given activity. A null or empty domainName is accepted here, and
     * handleDomainName closes the screen soon after it opens.
     */
    public static void launch(Activity activity, String domainName) {
        Intent intent = new Intent(activity, DomainNoticeActivity.class);
        intent.putExtra(DOMAIN_NAME, domainName);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or both views would come back
        // null.
        setContentView(R.layout.activity_domain_notice);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        contentView = (TextView) findViewById(R.id.content);
        header.setTitle(getString(R.string.domain_notice_title));
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.showLeft();
        // Runs after header and contentView are assigned, so the request callbacks can later write
        // into contentView.
        handleDomainName(getIntent().getStringExtra(DOMAIN_NAME));
    }

    /**
     * A null or empty name closes the screen at once and sends no request.
     */
    public final void handleDomainName(String domainName) {
        if (TextUtils.isEmpty(domainName)) {
            finish();
        } else {
            checkSunriseClaim(domainName);
        }
    }

    /**
     * First request of the chain: it wraps the claim check in a CommonOneConsoleRequest built from
     * its product, API name and JSON parameters, and passes null as the third argument. The
     * callback is bound to this activity and shows the sunrise-claim string.
     */
    public final void checkSunriseClaim(String domainName) {
        final CheckDomainSunriseClaim request = new CheckDomainSunriseClaim();
        request.DomainName = domainName;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, new DefaultCallback<CommonOneConsoleResult<CheckDomainSunriseClaimResult>>(this, "",
                getString(R.string.domain_check_sunrise_claim)) {
            @Override
            public void onSuccess( CommonOneConsoleResult<CheckDomainSunriseClaimResult> result) {
                // The base callback's own success handling runs before the result is read.
                super.onSuccess(result);
                // If the result or its data is null, nothing further happens and the screen stays
                // open with no notice.
                if (result != null && result.data != null) {
                    CheckDomainSunriseClaimResult checkDomainSunriseClaimResult = result.data;
                    // The notice lookup is started only when a claim key is returned.
                    if (!TextUtils.isEmpty(checkDomainSunriseClaimResult.claimKey)) {
                        lookupNotice(checkDomainSunriseClaimResult.claimKey);
                    }
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Qualified with the outer class so the activity is the one closed from inside the
                // anonymous callback.
                DomainNoticeActivity.this.finish();
            }
        });
    }

    /**
     * Second request, keyed by the claim key from the first. It reuses the same message string and
     * the same close-on-exception handling.
     */
    public final void lookupNotice(String claimKey) {
        final LookupTmchNotice request = new LookupTmchNotice();
        request.ClaimKey = claimKey;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                null, request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, new DefaultCallback<CommonOneConsoleResult<LookupTmchNoticeResult>>(this, "",
                getString(R.string.domain_check_sunrise_claim)) {
            @Override
            public void onSuccess( CommonOneConsoleResult<LookupTmchNoticeResult> result) {
                super.onSuccess(result);
                if (result != null && result.data != null) {
                    LookupTmchNoticeResult data = result.data;
                    // The built notice replaces whatever text contentView held. This path never
                    // passes null data to formatNotice because of the check above.
                    contentView.setText(formatNotice(data));
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                DomainNoticeActivity.this.finish();
            }
        });
    }

    /**
     * Builds the notice as one string: the fixed NOTICE_TEXT, a count line, one numbered block per
     * claim, then a fixed decision section. A null result yields null. With two claims, the count
     * line reads "The following 2 Trademarks…" and the blocks are headed "1." and "2.". Any null
     * string field is appended as the word "null".
     */
    public final String formatNotice(LookupTmchNoticeResult result) {
        if (result == null) {
            return null;
        }

        if (result.claims == null) {
            // Replaces a missing claims list on the passed-in object itself, so the count line
            // reads 0 and the loop is skipped.
            result.claims = new ArrayList<>();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(NOTICE_TEXT);
        builder.append('\n');
        builder.append("The following ").append(result.claims.size())
                .append(" Trademarks are listed in the Trademark Clearinghouse:\n");
        builder.append("下面的商标被列在商标信息交换机构中\n");
        builder.append('\n');
        for (int i = 0; i < result.claims.size(); i++) {
            LookupTmchNoticeResult.Claim claim = result.claims.get(i);
            // Claims are numbered from 1, while the list index starts at 0.
            builder.append(i + 1).append('.').append('\n');
            builder.append("Mark: \n\t").append(claim.markName).append('\n');
            // Expects jurDesc, classDescs and holders to be non-null for every claim. A null one
            // throws NullPointerException, unlike contacts, which is checked.
            builder.append("Jurisdiction: \n\t").append(claim.jurDesc.desc).append('\n');
            builder.append("Goods and Services:\n\t ").append(claim.goodsAndServices).append("\n");
            builder.append("International Class of Goods and SServices or Equivalent if applicable:\n");

            for (LookupTmchNoticeResult.ClassDesc classDesc : claim.classDescs) {
                builder.append("\t").append(classDesc.desc).append('\n');
            }

            builder.append("Trademark Registrant:\n");
            for (LookupTmchNoticeResult.Holder holder : claim.holders) {
                builder.append("\tOrganization: ").append(holder.org).append('\n');
                // The address lines appear only when addr is present. The State line comes from
                // the holder's own sp field, not from addr.
                if (holder.addr != null) {
                    builder.append("\tAddress: ").append(holder.addr.street).append('\n');
                    builder.append("\tCity: ").append(holder.addr.city).append('\n');
                    builder.append("\tState: ").append(holder.sp).append('\n');
                    builder.append("\tPostal Code: ").append(holder.addr.pc).append('\n');
                    builder.append("\tCountry: ").append(holder.addr.cc).append('\n');
                }
            }

            builder.append("Trademark Registrant Contact:\n");

            List<LookupTmchNoticeResult.Contact> contacts = claim.contacts;
            // When contacts is null, the contact heading is still printed with nothing under it.
            if (contacts != null) {
                for (LookupTmchNoticeResult.Contact contact : contacts) {
                    builder.append("\tName: ").append(contact.name).append('\n');
                    builder.append("\tOrganization: ").append(contact.org).append('\n');
                    if (contact.addr != null) {
                        builder.append("\tAddress: ").append(contact.addr.street).append('\n');
                        builder.append("\tCity: ").append(contact.addr.city).append('\n');
                        // As with holders, State is read from the contact rather than from its
                        // address.
                        builder.append("\tState: ").append(contact.sp).append('\n');
                        builder.append("\tPostal Code: ").append(contact.addr.pc).append('\n');
                        builder.append("\tCountry: ").append(contact.addr.cc).append('\n');
                    }
                    builder.append("\tPhone: ").append(contact.fax).append('\n');
                    builder.append("\tEmail: ").append(contact.email).append('\n');
                }
            }
        }
        // The decision section is fixed text: its number, court and jurisdiction labels are
        // printed with no values after them.
        builder.append('\n');
        builder.append(
                "This domain name label has previously been found to be used or registered abusively "
                        + "against the following trademarks according to the referenced decisions: " + '\n');
        builder.append("本域名发现之前被注册过或使用过，根据以下引用的决议，而不能注册该商标：" + '\n');
        builder.append("\t").append("Decision Number: \n");
        builder.append("\t").append("Court Name:\n");
        builder.append("\t").append("Court Jurisdiction:\n");
        builder.append('\n');
        return builder.toString();
    }



    /**
     * Fixed bilingual preamble that formatNotice puts at the start of every notice. It ends
     * without a newline, so formatNotice appends one itself.
     */
    public static final String NOTICE_TEXT = "You have received this Trademark Notice because you have applied for a domain name"
            + " which matches at least one trademark record submitted to the Trademark Clearinghouse."
            + '\n' + "您之所以会收到该商标公告，是因为您之前申请的域名称与提交给商标信息交换机构中的至少一个商标记录相匹配。"
            + '\n' + "You may or may not be entitled to register the domain name depending on your intended use and whether it is the same or significantly overlaps with the trademarks listed below."
            + '\n' + "Your rights to register this domain name may or may not be protected as noncommercial use or \"fair use\" by the laws of your country."
            + '\n' + "您是否有权注册域名称取决于您的预期用途，以及该域名称是否与下列商标相同或有重大重复。您注册该域名称的权利可能会或可能不会因非经营性使用或“正当使用”而受到您本国法律的保护。"
            + '\n'
            + '\n' + "Please read the trademark information below carefully, including the trademarks, jurisdictions, and goods and service for which the trademarks are registered."
            + " Please be aware that not all jurisdictions review trademark applications closely, so some of the trademark information below may exist in a national or regional registry which does not conduct a thorough or substantive review of trademark rights prior to registration."
            + '\n' + "请仔细阅读下面的商标信息，包括该商标注册的商标权、注册该商标的司法管辖区以及商品和服务。请注意，并非所有司法管辖区都会密切审查商标的注册申请，因此下面的一些商标信息可能存在于一个国家或地区的登记注册处，但在注册前，并没有对商标权进行彻底或实质性审查"
            + '\n' + "If you have questions, you may want to consult an attorney or legal expert on trademarks and intellectual property for guidance."
            + '\n' + "如果您有任何疑问，您可以咨询商标和知识产权律师或法律专家进行指导。"
            + '\n'
            + '\n' + "If you have questions, you may want to consult an attorney or legal expert on trademarks and intellectual property for guidance."
            + '\n' + "如果您有任何疑问，您可以咨询商标和知识产权律师或法律专家进行指导。"
            + '\n'
            + '\n' + "如果您希望进行进行此次注册，您陈述，您已经收到且明白该公告，而且据您所知，您的注册和对所申请的域名的使用将不会构成对下面列出的商标权利的侵犯。";
}
