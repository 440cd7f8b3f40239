/*
 * Adapts a list to a ListView or GridView by inflating one data-binding layout per row and setting
 * each row's item into a single layout variable; the two static methods let layouts set labels and
 * image URLs from attributes.
 */
package com.alibaba.aliyun.uikit.adapter;

import android.app.Activity;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.aliyun.uikit.databinding.view.ArticleLabelContainer;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import java.util.List;

/**
 * 使用DataBinding 并且attach在listview上，或者 grid view上。
 */
public class DataBindingListAdapter<T> extends AliyunArrayListAdapter<T>{
	private int resourceId = -1;
	private int bindingVariable = -1;

	/**
	 * The layout id and variable id are fixed here; the -1 field defaults are always replaced by
	 * either constructor.
	 */
	public DataBindingListAdapter(Activity context, int resourceId, int bindingVariable) {
		super(context);
		this.resourceId = resourceId;
		this.bindingVariable = bindingVariable;
	}

	public DataBindingListAdapter(Activity context, List<T> wrappedList, int resourceId, int bindingVariable){
		super(context, wrappedList);
		this.resourceId = resourceId;
		this.bindingVariable = bindingVariable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewDataBinding binding;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			binding = DataBindingUtil.inflate(inflater, resourceId, parent, false);
		}else{
			// Recycled rows reuse their existing binding, so convertView must be a view this
			// adapter inflated.
			binding = DataBindingUtil.getBinding(convertView);
		}

		// The item at position goes into the variable with id bindingVariable, replacing the
		// recycled row's previous item.
		binding.setVariable(bindingVariable, getList().get(position));
		return binding.getRoot();
	}

	/**
	 * Layouts call this through the "labels" attribute on an ArticleLabelContainer.
	 */
	@BindingAdapter({"labels"})
	public static void setAttr(ArticleLabelContainer cLabelContainer, List<ArticleLabelEntity> labels){
		cLabelContainer.setLabels(labels);
	}

	/**
	 * Layouts call this through the "imageURL" attribute on an AliyunImageView.
	 */
	@BindingAdapter({"imageURL"})
	public static void setIMG(AliyunImageView img, String imageURL){
		img.setImageUrl(imageURL);
	}
}
