/*
 * Response model carrying one verification code string, read only through its getter.
 */
package com.calrarel.cnshengxian.model;

/**
 * 验证码
 */
public class Verify extends Base2 {

	private String verify;

	public String getVerify() {
		return verify;
	}
}
