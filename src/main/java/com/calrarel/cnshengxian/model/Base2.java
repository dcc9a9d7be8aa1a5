/*
 * Result code and message that the response models inherit; it has getters only.
 */
package com.calrarel.cnshengxian.model;

/**
 * 接口返回的基本结构
 */
public class Base2 {

	private String resCode;
	private String resMsg;

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}
}
