package com.taobao.update.datasource.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP request object for mtop.taobao.mupp.getdynamicpackage version 1.0, which adds targetVersion
 * to dexcode and version and needs no ecode or session.
 */
public class GetdynamicPackageRequest implements IMTOPDataObject {
    public String dexcode;

    public String version;

    public String targetVersion;

    public String  API_NAME  = "mtop.taobao.mupp.getdynamicpackage";

    public String  VERSION   = "1.0";

    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String identifier	= null;
}
