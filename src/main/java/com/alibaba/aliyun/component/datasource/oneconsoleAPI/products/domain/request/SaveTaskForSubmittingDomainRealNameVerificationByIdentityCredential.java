/*
 * Describes the one-console domain call that submits a domain's real-name verification using an
 * identity credential. It overrides buildJsonParams and writes the body by hand with a streaming
 * JSON writer instead of using the inherited version.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONWriter;

import java.io.StringWriter;

public class SaveTaskForSubmittingDomainRealNameVerificationByIdentityCredential extends CommonOneConsoleInterface {
    public String DomainName;

    public String Lang = "zh";

    public String IdentityCredentialNo;
    public String IdentityCredentialType;
    public String IdentityCredential;

    @Override
    public String apiName() {
        return "SaveTaskForSubmittingDomainRealNameVerificationByIdentityCredential";
    }

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String buildJsonParams() {
        try {
            // Sizes the buffer to 1024 characters plus the credential length. A null
            // IdentityCredential throws here, and the catch then returns an empty string.
            StringWriter stringWriter = new StringWriter(1024 + IdentityCredential.length());
            JSONWriter jsonWriter = new JSONWriter(stringWriter);

            jsonWriter.startObject(); // {

            jsonWriter.writeKey("IdentityCredential");
            jsonWriter.writeValue(IdentityCredential);

            jsonWriter.writeKey("IdentityCredentialNo");
            jsonWriter.writeValue(IdentityCredentialNo);

            jsonWriter.writeKey("IdentityCredentialType");
            jsonWriter.writeValue(IdentityCredentialType);

            // The domain goes under the indexed key DomainName.1, not under DomainName.
            jsonWriter.writeKey("DomainName.1");
            jsonWriter.writeValue(DomainName);


            jsonWriter.writeKey("Lang");
            // Writes the literal zh, so setting the Lang field to another value does not change
            // the body.
            jsonWriter.writeValue("zh");

            jsonWriter.endObject(); // }

            jsonWriter.close();
            return stringWriter.toString();
        }catch (Exception e){
            // Any failure while writing yields an empty string instead of partial JSON.
            return "";
        }

    }
}
