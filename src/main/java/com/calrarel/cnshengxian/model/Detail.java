/*
 * Data holder for one property detail, made of a list of media entries and one record of property
 * attributes. Detail gets its result string and Serializable from Base, and both nested types
 * implement Serializable, so a whole Detail can go through Java serialization as long as the list
 * it holds is serializable too. The accessors are plain field reads and writes, except
 * DetailItem.getRooms, which returns "0" when the value is missing. Every field is also public, so
 * callers can bypass the accessors entirely.
 */
package com.calrarel.cnshengxian.model;

import java.io.Serializable;
import java.util.List;

public class Detail extends Base {

	/**
	 * Holds the list that setData was given, without copying it, and stays null until setData is
	 * called.
	 */
	public List<IMGItem> data;// 图片集合
	/**
	 * Single attribute record, null until setDetail assigns one.
	 */
	public DetailItem detail;

	/**
	 * Both fields are raw strings. The type code described beside the field is never parsed or
	 * checked here, so any value passes through unchanged.
	 */
	public static class IMGItem implements Serializable {
		public String image;// ios图片存路径，安卓：图片上传到服务器，然后图片name存数据库

		public String type;// 0视频，1图片

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	/**
	 * Flat record of property attributes, almost all strings, so areas, rent and cost stay as text
	 * and any parsing is left to callers. The yes/no flags use the strings "0" and "1" as noted
	 * beside them, and nothing here validates them.
	 */
	public static class DetailItem implements Serializable {// 房屋详情
		/**
		 * Primitive int, so an unset id reads as 0 rather than null.
		 */
		public int id;
		public String type;
		public String classification;// 物业类型 商铺，写字楼
		public String address;// 详细地址
		public String stateb;// 区域
		public String city;// 城市
		public String indoorarea;
		public String outdoorarea;
		/**
		 * Unlike the string fields, total is an int. It reads as 0 when unset and cannot hold a
		 * fraction or an absent value, whereas FavouritesItem and JCYPItem keep total as a string.
		 */
		public int total;// 总价
		/**
		 * The code list described beside this field is stored as one string, and nothing here
		 * splits or validates it.
		 */
		public String matching;// 配套，1商业公建 2交通便利 3市政规划 4教育配套 5周边配套 6其他配套
		public String sysdate;
		public String userid;// 发布人
		public String ifdel;// 0已删除，1未删除
		public String obility;// 是否可分割，0否，1是
		public String heat; // 供热
		public String future;// 规划
		public String larea;// 所在楼层
		public String xiaoschool;// 到小学，0无，1有
		public String chuschool; // 到初中，0无，1有
		public String gaoschool;// 到高中，0无，1有
		public String tejia;// 近公交，0无，1有
		public String jishou;// 近地铁，0无，1有
		public String xuequfang;// 是否是学区房，0否，1是
		public String bathroom;// 卫
		public String bedrooms;// 年代
		public String rooms;// 物业费
		public String monthly;// 月租金
		public String estimatedcost; // 预估成本
		public String housedesc; // 客户标签1商业公建 2交通便利 3市政规划 4教育配套 5周边配套 6其他配套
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

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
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
			// Returns "0" when rooms is null or empty, so callers can display or parse it without
			// a null check. For example, rooms = "" gives "0" and rooms = "3" gives "3". A
			// whitespace-only string is returned as it is, and the field itself keeps the raw
			// value.
			return rooms == null || rooms.equals("") ? "0" : rooms;
		}

		public void setRooms(String rooms) {
			// Stores the raw value, including null or an empty string, because the "0" default is
			// applied only when reading through getRooms.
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

	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it is also seen by this
	 * object.
	 */
	public List<IMGItem> getData() {
		return data;
	}

	public void setData(List<IMGItem> data) {
		this.data = data;
	}

	public DetailItem getDetail() {
		return detail;
	}

	public void setDetail(DetailItem detail) {
		this.detail = detail;
	}

}
