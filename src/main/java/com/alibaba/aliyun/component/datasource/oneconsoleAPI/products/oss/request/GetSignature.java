/*
 * Parameter set for the mtop OSS getSignature call. The constructor stores the text to sign in
 * sigcontent, and the request asks for ecode, sync mode and P1 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 请求简单签名
 *
 */
public class GetSignature extends MtopParamSet{

	public String sigcontent;

    public GetSignature(String toSignature) {
        this.sigcontent = toSignature;
    }

    @Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.getSignature";
	}

	@Override
	public boolean getSyncMode() {
		return true;
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	/**
	 * The id is the user id, the API name and the full text to sign, so each distinct text gets
	 * its own id for each user.
	 */
	@Override
	public String getId() {
       return DataSourceLauncher.mProvider.getUserId()+getApiName()+sigcontent;
	}

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P1.ordinal();
    }

}
