/*
 * Parameter set for the mtop OSS internetsend call, keyed by a time-range type string, with ecode
 * and P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class InternetSend extends MtopParamSet{
    /**
     * Values for the type field. The constructor accepts any string, not only these.
     */
    public static final String TYPE_REAL = "real";
    public static final String TYPE_DAY = "day";
    public static final String TYPE_WEEK = "week";
    public static final String TYPE_MONTH = "month";

    public String type;

    public InternetSend(String type) {
        this.type = type;
    }

    @Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.internetsend";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	/**
	 * The id is the user id, the API name and the type. For example, TYPE_DAY appends "day", and a
	 * null type appends "null".
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()+getApiName() + type;
	}

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
