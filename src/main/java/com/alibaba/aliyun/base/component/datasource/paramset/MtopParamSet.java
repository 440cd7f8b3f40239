/*
 * Base for parameter sets sent through the mtop SDK: subclasses supply getApiName, and as an
 * IMTOPDataObject its public fields carry the mtop common parameters. Requester and parser ids are
 * both 1; by default there is no raw request, no ecode, no wua, and isIgnore is true.
 */
package com.alibaba.aliyun.base.component.datasource.paramset;

import com.alibaba.android.mercury.facade.IParamSet;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public abstract class MtopParamSet extends IParamSet implements IMTOPDataObject {

    @Override
    public int getParserId() {
        return 1;
    }

    /**
     * 以下参数与mtop通用参数同名
     */
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;


    public abstract String getApiName();


    public MtopRequest getRawRequest() {
        return null;
    }

    public boolean needEcode() {
        return false;
    }

    /**
     * 是否需要wua
     */
    public boolean needWua() {
        return false;
    }

    public boolean isIgnore() {
        return true;
    }

    @Override
    public int getRequesterId() {
        return 1;
    }
}
