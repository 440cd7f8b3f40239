/*
 * Carries the community question list, the texts and sources for two ask buttons, and a success
 * flag. The outer class and its nested Question and Product types are all Serializable, so each
 * one declares its own fixed serialVersionUID. Each Question can hold one Product.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionResult implements Serializable {


	/**
	 * A fixed value keeps serialized instances readable after compatible field changes; changing
	 * it makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 3412484288470L;

	private String askBtnSrc;
	private String askBtnText;
	private String createAskBtnSrc;
	private String createAskBtnText;
	/**
	 * Stays false unless it is set.
	 */
	private boolean success;
	/**
	 * Is null until set, so check it before iterating.
	 */
	private List<Question> qaList;

	public String getAskBtnSrc() {
		return askBtnSrc;
	}

	public String getAskBtnText() {
		return askBtnText;
	}

	public String getCreateAskBtnSrc() {
		return createAskBtnSrc;
	}

	public String getCreateAskBtnText() {
		return createAskBtnText;
	}

	public List<Question> getQaList() {
		return qaList;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setAskBtnSrc(String askBtnSrc) {
		this.askBtnSrc = askBtnSrc;
	}

	public void setAskBtnText(String askBtnText) {
		this.askBtnText = askBtnText;
	}

	public void setCreateAskBtnSrc(String createAskBtnSrc) {
		this.createAskBtnSrc = createAskBtnSrc;
	}

	public void setCreateAskBtnText(String createAskBtnText) {
		this.createAskBtnText = createAskBtnText;
	}

	public void setQaList(List<Question> qaList) {
		this.qaList = qaList;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public static class Question implements Serializable{
	  	/**
	  	 * Each nested class has its own id; the three ids differ only in their last digit.
	  	 */
	  	private static final long serialVersionUID = 3412484288471L;
		public int questionId;
		public String title;
		public String status;
		public String src;
		/**
		 * Must itself be Serializable, or serializing a Question fails.
		 */
		public Product product;
	}

	public static class Product implements Serializable{
	  	private static final long serialVersionUID = 3412484288472L;
		public String icon;
		public String src;
		public String name;
		public int productId;
	}

}
