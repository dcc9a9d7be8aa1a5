/*
 * Profile response made of Base2's code and message, an Info block and a list of AddressItem,
 * parsed by Gson in UserInfoCallback. Info has a getter and setter for each of its eleven string
 * fields, which parallel the DbConfig constants DB uses for tab_userinfo's eleven text columns.
 * AddressItem has getters only. Gson leaves any absent key at its Java default: null for objects
 * and lists, 0 for ints.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

/**
 * 用户信息和收货地址
 */
public class UserInfo extends Base2 {

	/**
	 * When the response lacks this key, getUserInfo returns null, so callers must check before
	 * reading its fields.
	 */
	private Info userInfo;
	private List<AddressItem> userAddressList;

	public static class Info {
		private String userTel;
		private String imgUrl;
		private String nickName;
		private String sex;
		private String idFaceImage;
		private String idBackImage;
		private String idPersonImage;
		private String businessOneImage;
		private String businessTwoImage;
		private String businessThreeImage;
		/**
		 * Gson matches the exact field name, so this field reads the key businessConetext as
		 * spelled, and renaming it changes the key.
		 */
		private String businessConetext;

		public String getUserTel() {
			return userTel;
		}

		public void setUserTel(String userTel) {
			this.userTel = userTel;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getIdFaceImage() {
			return idFaceImage;
		}

		public void setIdFaceImage(String idFaceImage) {
			this.idFaceImage = idFaceImage;
		}

		public String getIdBackImage() {
			return idBackImage;
		}

		public void setIdBackImage(String idBackImage) {
			this.idBackImage = idBackImage;
		}

		public String getIdPersonImage() {
			return idPersonImage;
		}

		public void setIdPersonImage(String idPersonImage) {
			this.idPersonImage = idPersonImage;
		}

		public String getBusinessOneImage() {
			return businessOneImage;
		}

		public void setBusinessOneImage(String businessOneImage) {
			this.businessOneImage = businessOneImage;
		}

		public String getBusinessTwoImage() {
			return businessTwoImage;
		}

		public void setBusinessTwoImage(String businessTwoImage) {
			this.businessTwoImage = businessTwoImage;
		}

		public String getBusinessThreeImage() {
			return businessThreeImage;
		}

		public void setBusinessThreeImage(String businessThreeImage) {
			this.businessThreeImage = businessThreeImage;
		}

		public String getBusinessConetext() {
			return businessConetext;
		}

		public void setBusinessConetext(String businessConetext) {
			this.businessConetext = businessConetext;
		}
	}

	public static class AddressItem {
		private int id;
		private String linkName;
		private String linkTel;
		private String userAddress;
		private String userDetailAddress;
		/**
		 * Worked case: an address whose JSON has no isDefault reads as 0, which is not 1, so it
		 * counts as non-default.
		 */
		private int isDefault;// 1 为默认地址

		public int getId() {
			return id;
		}

		public String getLinkName() {
			return linkName;
		}

		public String getLinkTel() {
			return linkTel;
		}

		public String getUserAddress() {
			return userAddress;
		}

		public String getUserDetailAddress() {
			return userDetailAddress;
		}

		public int getIsDefault() {
			return isDefault;
		}
	}

	public Info getUserInfo() {
		return userInfo;
	}

	public List<AddressItem> getUserAddressList() {
		return userAddressList;
	}
}
