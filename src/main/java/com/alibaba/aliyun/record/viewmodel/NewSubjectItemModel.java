/*
 * Holds one list row's entity and exposes its fields as bindable values; updateData must run
 * before any getter or onMoreClick, since each reads the stored entity.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.text.Html;

import com.alibaba.aliyun.record.entity.NewRecordEntity;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class NewSubjectItemModel implements ItemPresentationModel<NewRecordEntity> {

	private NewSubjectListModel mParentModel;
	private NewRecordEntity mEntity;
	
	public NewSubjectItemModel(NewSubjectListModel parentModel){
		mParentModel = parentModel;
	}
	
	@Override
	public void updateData(NewRecordEntity entity, ItemContext itemContext) {
		mEntity = entity;
	}

	public String getOrderId(){
		return mEntity.orderId;
	}
	
	public String getSubjectName(){
		return mEntity.subjectName;
	}
	
	public CharSequence getStatusTips(){
		// Wraps the status text in a font tag coloured by the entity's colorValue, so the result
		// is styled text rather than a plain string.
		return Html.fromHtml("<font color=\""+mEntity.colorValue+"\">"+mEntity.statusDesc);
	}
	
	public void onMoreClick(){
		// Hands the click back to the owning list model together with this row's entity.
		mParentModel.doMoreClick(mEntity);
	}
}
