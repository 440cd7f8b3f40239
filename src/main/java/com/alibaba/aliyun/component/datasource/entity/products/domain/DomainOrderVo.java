package com.alibaba.aliyun.component.datasource.entity.products.domain;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

public class DomainOrderVo {
	public String orderId;
	public Long orderTime;	 // 下单时间
	public Double money;   // 金额
	public Boolean validFlag;  //有效标识
	public Boolean checkType;  // 等级
	public Boolean checkFlag;  // 审批标记
	public Long checkTime ;  // 审核时间
	public String userId;
	public DomainFinanceVo domainFinanceVo; // 账户信息
	public List<DomainOrderProductVo> orderProducts;

	/**
	 * Non-static inner class: creating one with new needs an enclosing DomainOrderVo.
	 */
	public class DomainOrderProductVo{
		public Long orderTime;	 // 下单时间
		public Long updateTime;  // 更新时间
		public Long checkTime;   // 审核通过时间
		public boolean checkFlag;// 是否审核通过
		public Long deadTime;    // deadTime
		public String productName;//产品名称
		public String userId;    // 用户ID
		public int amount;       // 时长
		public double checkPoint;//阿里可信值
		public String productId; // 产品ID
		public double price;     // 单价
		public int bizStatus;    // 状态
		public String orderId;   // 订单ID
		public String actionType;// 操作类型
		public String saleId;    // 销售品ID
		public double checkElse; //备用字段
		public double money;     // 金额
		public double checkMoney;// 审核减免金额
		public int isIncrement;  // 是否是增值产品
		public boolean presentFlag; // 是否赠品
		public String classId;   // 产品大类
		public String parentSaleId;// 主销售品
		public boolean validFlag;// 有效标识
		public int periodNum;    // period num
		public int periodUnit;   // period unit
		public List<DomainCashCouponVo> canUseCashCoupon;
		public String favorable; // 优惠
		public boolean holdMoney;// 是否圈提
		public String relatedName;
		public String trackId;    // 轨迹ID

		/**
		 * Also non-static, so it needs an enclosing DomainOrderProductVo.
		 */
		public class DomainCashCouponVo{
			public Long expiredTime;
			public String description;
			/**
			 * 实际抵扣额
			 */
			public double money;
			public String couponsNo;

			/**
			 * A null or empty couponsNo gives an empty string. Otherwise, for example, money 10.0
			 * gives "￥10.0," followed by the formatted expiry and "失效".
			 */
			public String getPickerViewText(){
				return TextUtils.isEmpty(couponsNo) ? "" : "￥"+money+","+
						DateUtil.format2Year(expiredTime)+"失效";
			}
		}

		/**
		 * A null or empty relatedName shows the no-coupon label. Otherwise the text runs from the
		 * first dot onward, for example "a.b" gives ".b".
		 */
		public String getPickerViewText(){
			return TextUtils.isEmpty(relatedName) ? "不使用代金券" :
					relatedName.substring(Math.max(0, relatedName.indexOf(".")));
		}

	}

	/**
	 * 用户财务信息
	 */
	public class DomainFinanceVo{
		public String userId;    // 用户ID
		public double dept;      // 透支额度
		public double prepay;    // 个人预付款
		public double deposit;   // 个人保证金
	}

}
