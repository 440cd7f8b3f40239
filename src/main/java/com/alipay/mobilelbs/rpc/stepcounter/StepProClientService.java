/*
 * RPC interface for step data: sync, back-sync, cpt-sync, query and source lookup. Each method is
 * bound to its remote operation name by @OperationType and marked @SignCheck. Each has its own
 * request type.
 */
package com.alipay.mobilelbs.rpc.stepcounter;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * 步数service
 */
public interface StepProClientService {
	/**
	 * Both sync operations return StepProSyncResponsePB but take different request types.
	 */
	@OperationType("alipay.mobilelbs.steppro.sync")
	@SignCheck
	public StepProSyncResponsePB syncDeviceStep(StepProSyncRequestPB req);
	
	@OperationType("alipay.mobilelbs.steppro.backsync")
	@SignCheck
	public StepProSyncResponsePB syncDeviceStepBack(StepProSyncBackRequestPB req);
	
	@OperationType("alipay.mobilelbs.steppro.cptsync")
	@SignCheck
	public StepProCptResponsePB cptDeviceStep(StepProCptRequestPB req);
	
	@OperationType("alipay.mobilelbs.steppro.query")
	@SignCheck
	public StepProQueryResponsePB queryDeviceStep(StepProQueryRequestPB req);
	
	@OperationType("alipay.mobilelbs.steppro.source")
	@SignCheck
	public StepProSourceResponsePB querySource(StepProSourceRequestPB req);

}
