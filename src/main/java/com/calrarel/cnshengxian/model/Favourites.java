/*
 * Response model that extends the serializable Base, adding a rate string and a list of property
 * entries. FavouritesItem is a flat record of property attributes, nearly all strings, with two
 * recommendation fields, an image path and a client-side selection flag. Category reuses
 * FavouritesItem for its own list, so a change to this nested class also changes that model. The
 * accessors are plain field reads and writes, except getRooms, which turns a null or empty value
 * into "0".
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

public class Favourites extends Base {
	/**
	 * Kept as a string, and nothing here parses it or checks its format.
	 */
	public String rate;
	/**
	 * Set by reference through setList and null until it is assigned.
	 */
	public List<FavouritesItem> list;

	/**
	 * All fields are public and the accessors add no checks, so values come out exactly as they
	 * were stored. The flags use the strings "0" and "1" as the comments beside them describe, and
	 * a null or unexpected value is passed through unchanged.
	 */
	public static class FavouritesItem {

		/**
		 * Primitive int, so an unset id reads as 0.
		 */
		public int id;// int
		public String type;// '类型 1表示出售 1-1 1表示出租'
		public String classification;// '物业类型 商铺，写字楼'

		public String address;// 详细地址
		public String stateb;// 区域
		public String city;// 城市
		/**
		 * Total is a string here, while DetailItem.total is an int, so the same price needs
		 * parsing when it moves from this type to that one.
		 */
		public String total;// 总价
		public String indoorarea;// 室内面积
		public String outdoorarea;// 室外面积
		/**
		 * Holds the comma-separated text described beside it as a single string, and any splitting
		 * is left to callers.
		 */
		public String matching;// '配套 ，格式:商业公建,测试,中介'
		public String sysdate; // 日期
		public String userid;// 发布人
		public String ifdel;// '0删除,1空'
		public String obility;// '是否可分割  0否，1是'
		public String heat;// '供热'
		public String future;// '规划'
		public String larea;// '楼层'
		public String xiaoschool;// '小学 0否，1是'
		public String chuschool;// '初中 0否，1是'
		public String gaoschool;// '高中 0否，1是'
		public String tejia;// '特价 0否，1是',
		public String jishou;// '寄售 0否，1是',
		public String xuequfang;// '学区房 0否，1是',
		public String bathroom;// '卫',
		public String bedrooms;// '室',
		public String rooms;// '厅',
		public String monthly;// '月租金',
		public String estimatedcost;// '预估成本',
		/**
		 * Tag string in the format noted beside it, stored and returned without parsing.
		 */
		public String housedesc;// '客户标签	标签是".00"格式'
		public String ifrecommend;// 是否添加到推荐列列表中 0否，1是
		/**
		 * Sort key kept as a string, so ordering by it needs a numeric parse first, because
		 * compared as text "10" sorts before "2".
		 */
		public String recommendsort;// 排序 1-10数值按大小排
		public String image;
		public String description;// 正文
		public String remark;// 备注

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
			// Returns "0" when rooms is null or empty, so null gives "0" and "2" gives "2". The
			// stored field keeps the raw value, so reading the public field directly can still
			// return null.
			return rooms == null || rooms.equals("") ? "0" : rooms;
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

		/**
		 * Defaults to false, so every item starts unselected until setSelected is called.
		 */
		public boolean isSelected;// 属于本地字段，不存在后台

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<FavouritesItem> getList() {
		return list;
	}

	public void setList(List<FavouritesItem> list) {
		this.list = list;
	}

}
