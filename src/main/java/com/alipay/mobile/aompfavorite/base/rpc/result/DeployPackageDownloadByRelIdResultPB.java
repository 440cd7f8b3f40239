package com.alipay.mobile.aompfavorite.base.rpc.result;

import java.util.List;

/** Answer of the relation-id package query: outcome, the relations, and the apps' and packages' JSON. */
public class DeployPackageDownloadByRelIdResultPB {
    public Boolean success;
    public String resultMsg;
    public Integer resultCode;
    public List<AppRelationPB> appRelations;
    public String appBaseInfosJson;
    public String packJson;
}
