/*
 * Serializable holder for one result string, set and read through plain accessors.
 */
package com.calrarel.cnshengxian.model;

import java.io.Serializable;

public class Base implements Serializable{
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String ret) {
		this.result = ret;
	}

}
