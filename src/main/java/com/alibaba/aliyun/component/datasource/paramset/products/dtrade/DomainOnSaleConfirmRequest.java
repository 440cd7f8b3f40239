/*
 * Seller agreement request for a sale, holding a sale id and an auction session id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainOnSaleConfirmRequest extends MtopParamSet{
		
		String saleId;
		String aucSessionId;
		
		public DomainOnSaleConfirmRequest(String saleId, String aucSessionId) {
			super();
			this.saleId = saleId;
			this.aucSessionId = aucSessionId;
		}

		@Override
		public String getApiName() {
			return "mtop.aliyun.mobile.domain.deal.selleragree" ;
		}

		@Override
		public String getId() {
			// Neither id field enters the key, so every confirm request from one user gets the
			// same id.
			return AccountHolder.mProvider.getUserId() + getApiName();
		}

		@Override
		public boolean needEcode() {
			return true;
		}
}
