/*
 * Extends Base2 with one JCYPList, which groups property records into three separately named lists
 * of JCYPItem. JCYPItem has the same attribute fields as Favourites.FavouritesItem, plus a jcyp
 * flag string and minus the selection flag. Its getRooms returns the field as stored, with no "0"
 * default, so null or empty values reach callers unchanged. Every accessor is a plain field read
 * or write, and every field is also public.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

public class JCYP extends Base2 {

	/**
	 * Null until setJcypList assigns it, so callers should check it before reading the three
	 * lists.
	 */
	public JCYPList jcypList;

	/**
	 * Three independent lists, and any of them may be null or empty. Nothing here checks for
	 * duplicates, so the same record can appear in more than one list.
	 */
	public static class JCYPList {
		public List<JCYPItem> ghzl;
		public List<JCYPItem> hxrq;
		public List<JCYPItem> sgsc;

		/**
		 * Returns the list reference as held, so edits through it change this object's data.
		 */
		public List<JCYPItem> getSgsc() {
			return sgsc;
		}

		public void setSgsc(List<JCYPItem> sgsc) {
			this.sgsc = sgsc;
		}

		public List<JCYPItem> getGhzl() {
			return ghzl;
		}

		public void setGhzl(List<JCYPItem> ghzl) {
			this.ghzl = ghzl;
		}

		public List<JCYPItem> getHxrq() {
			return hxrq;
		}

		public void setHxrq(List<JCYPItem> hxrq) {
			this.hxrq = hxrq;
		}

	}

	/**
	 * Flat record with string-typed attributes. As in the other item types, flags are "0" or "1"
	 * strings and nothing here validates them.
	 */
	public static class JCYPItem {// 房屋详情
		/**
		 * Primitive int, so an unset id reads as 0.
		 */
		public int id;// int
		public String type;
		public String classification;
		public String address;
		public String stateb;
		public String city;
		/**
		 * Total is a string, as in FavouritesItem and unlike the int total in DetailItem.
		 */
		public String total;
		public String indoorarea;
		public String outdoorarea;
		public String matching;
		public String sysdate;
		public String userid;
		public String ifdel;
		public String obility;
		public String heat;
		public String future;
		public String larea;
		public String xiaoschool;
		public String chuschool;
		public String gaoschool;
		public String tejia;
		public String jishou;
		public String xuequfang;
		public String bathroom;
		public String bedrooms;
		/**
		 * Stored and returned as is, and getRooms applies no default to it.
		 */
		public String rooms;
		public String monthly;
		public String estimatedcost;
		/**
		 * Stored as given, so a missing value stays null and is never defaulted to "0".
		 */
		public String jcyp;// '金蝉优品0否，1是',
		public String housedesc; // 客户标签1商业公建 2交通便利 3市政规划 4教育配套 5周边配套 6其他配套
		public String ifrecommend;// 是否添加到推荐列列表中0否，1是
		/**
		 * Numeric sort key held as text, so sorting needs a parse first, because as strings "10"
		 * orders before "9".
		 */
		public String recommendsort;// 排序1-10数值按大小排
		public String image;
		public String description;// 正文
		public String remark;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getClassification() {
			return classification;
		}

		public void setClassification(String classification) {
			this.classification = classification;
		}

		public String getIfrecommend() {
			return ifrecommend;
		}

		public void setIfrecommend(String ifrecommend) {
			this.ifrecommend = ifrecommend;
		}

		public String getRecommendsort() {
			return recommendsort;
		}

		public void setRecommendsort(String recommendsort) {
			this.recommendsort = recommendsort;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getStateb() {
			return stateb;
		}

		public void setStateb(String stateb) {
			this.stateb = stateb;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getIndoorarea() {
			return indoorarea;
		}

		public void setIndoorarea(String indoorarea) {
			this.indoorarea = indoorarea;
		}

		public String getOutdoorarea() {
			return outdoorarea;
		}

		public void setOutdoorarea(String outdoorarea) {
			this.outdoorarea = outdoorarea;
		}

		public String getMatching() {
			return matching;
		}

		public void setMatching(String matching) {
			this.matching = matching;
		}

		public String getSysdate() {
			return sysdate;
		}

		public void setSysdate(String sysdate) {
			this.sysdate = sysdate;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getIfdel() {
			return ifdel;
		}

		public void setIfdel(String ifdel) {
			this.ifdel = ifdel;
		}

		public String getObility() {
			return obility;
		}

		public void setObility(String obility) {
			this.obility = obility;
		}

		public String getHeat() {
			return heat;
		}

		public void setHeat(String heat) {
			this.heat = heat;
		}

		public String getFuture() {
			return future;
		}

		public void setFuture(String future) {
			this.future = future;
		}

		public String getLarea() {
			return larea;
		}

		public void setLarea(String larea) {
			this.larea = larea;
		}

		public String getXiaoschool() {
			return xiaoschool;
		}

		public void setXiaoschool(String xiaoschool) {
			this.xiaoschool = xiaoschool;
		}

		public String getChuschool() {
			return chuschool;
		}

		public void setChuschool(String chuschool) {
			this.chuschool = chuschool;
		}

		public String getGaoschool() {
			return gaoschool;
		}

		public void setGaoschool(String gaoschool) {
			this.gaoschool = gaoschool;
		}

		public String getTejia() {
			return tejia;
		}

		public void setTejia(String tejia) {
			this.tejia = tejia;
		}

		public String getJishou() {
			return jishou;
		}

		public void setJishou(String jishou) {
			this.jishou = jishou;
		}

		public String getXuequfang() {
			return xuequfang;
		}

		public void setXuequfang(String xuequfang) {
			this.xuequfang = xuequfang;
		}

		public String getBathroom() {
			return bathroom;
		}

		public void setBathroom(String bathroom) {
			this.bathroom = bathroom;
		}

		public String getBedrooms() {
			return bedrooms;
		}

		public void setBedrooms(String bedrooms) {
			this.bedrooms = bedrooms;
		}

		public String getRooms() {
			// Returns the raw value, so null or "" reach callers. FavouritesItem.getRooms and
			// DetailItem.getRooms map those values to "0", so code that moves data between these
			// types should not assume a default here.
			return rooms;
		}

		public void setRooms(String rooms) {
			this.rooms = rooms;
		}

		public String getMonthly() {
			return monthly;
		}

		public void setMonthly(String monthly) {
			this.monthly = monthly;
		}

		public String getEstimatedcost() {
			return estimatedcost;
		}

		public void setEstimatedcost(String estimatedcost) {
			this.estimatedcost = estimatedcost;
		}

		public String getHousedesc() {
			return housedesc;
		}

		public void setHousedesc(String housedesc) {
			this.housedesc = housedesc;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getJcyp() {
			return jcyp;
		}

		public void setJcyp(String jcyp) {
			this.jcyp = jcyp;
		}

	}

	/**
	 * Returns the held object itself, so callers edit the same lists this model holds.
	 */
	public JCYPList getJcypList() {
		return jcypList;
	}

	public void setJcypList(JCYPList jcypList) {
		this.jcypList = jcypList;
	}

}
