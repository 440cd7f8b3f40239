/*
 * RPC interface with a single operation, loadDistrict, bound to its remote operation name by
 * @OperationType and marked @SignCheck.
 */
package com.alipay.mobilelbs.rpc.geo;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.alipay.mobilelbs.rpc.geo.req.GeoSelectRequestPB;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;

/**
 * GEO服务层
 */
public interface GeoSelectService {
	@OperationType("alipay.mobilelbs.geo.service.loadDistrict")
	@SignCheck
	public GeoSelectResponsePB loadDistrict( GeoSelectRequestPB req);
}
