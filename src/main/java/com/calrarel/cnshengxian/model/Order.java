/*
 * Order response model that extends Base2 with a list of OrderItem, each of which carries list
 * fields, detail fields and its own list of GoodsItem. Status is stored as a string on both the
 * order and each goods line, using the codes in the class comment, and nothing here keeps the two
 * statuses in step or checks that a code is valid. Money values are doubles and the count is an
 * int, so unset numbers read as 0. The accessors are plain field reads and writes.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

/**
 * 订单
 * 
 * 订单状态：1:待处理 -1未付款
 * 2:已付款 ，待收货
 * 3:已收货，待评价
 * 4已评价 
 * 5:退款
 */
public class Order extends Base2 {

	/**
	 * Null until set, and setOrder stores the caller's list without copying it.
	 */
	public List<OrderItem> order;

	/**
	 * The first field group is marked for lists and the second for details. Nothing requires
	 * either group to be filled, so unset strings stay null and unset numbers read as 0.
	 */
	public static class OrderItem {
		/** 列表字段 */
		public String ordNumber;
		/**
		 * Status code stored as a string, such as "2" or "-1", so compare it as text rather than
		 * as a number.
		 */
		public String ordStatus;
		public String createTime;
		/**
		 * Goods lines of this order, null until set and stored by reference.
		 */
		public List<GoodsItem> goods;

		/** 详情字段 */
		public String userTel;
		/**
		 * Primitive double, so an unset amount reads as 0.0 rather than null.
		 */
		public double ordAmount;
		/**
		 * Three string fields declared together, each with its own getter and setter below.
		 */
		public String ordAddress, ordLinkName, ordLinkTel;
		/**
		 * Order-level fee, stored on its own and not summed from the goodsCarryFee values of the
		 * lines.
		 */
		public double ordCarryFee;
		public String ordRemarks;

		public List<GoodsItem> getGoods() {
			return goods;
		}

		public void setGoods(List<GoodsItem> goods) {
			this.goods = goods;
		}

		public String getOrdNumber() {
			return ordNumber;
		}

		public void setOrdNumber(String ordNumber) {
			this.ordNumber = ordNumber;
		}

		public String getUserTel() {
			return userTel;
		}

		public void setUserTel(String userTel) {
			this.userTel = userTel;
		}

		public double getOrdAmount() {
			return ordAmount;
		}

		public void setOrdAmount(double ordAmount) {
			this.ordAmount = ordAmount;
		}

		public String getOrdAddress() {
			return ordAddress;
		}

		public void setOrdAddress(String ordAddress) {
			this.ordAddress = ordAddress;
		}

		public String getOrdLinkTel() {
			return ordLinkTel;
		}

		public void setOrdLinkTel(String ordLinkTel) {
			this.ordLinkTel = ordLinkTel;
		}

		public String getOrdLinkName() {
			return ordLinkName;
		}

		public void setOrdLinkName(String ordLinkName) {
			this.ordLinkName = ordLinkName;
		}

		public String getOrdStatus() {
			return ordStatus;
		}

		public void setOrdStatus(String ordStatus) {
			this.ordStatus = ordStatus;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public double getOrdCarryFee() {
			return ordCarryFee;
		}

		public void setOrdCarryFee(double ordCarryFee) {
			this.ordCarryFee = ordCarryFee;
		}

		public String getOrdRemarks() {
			return ordRemarks;
		}

		public void setOrdRemarks(String ordRemarks) {
			this.ordRemarks = ordRemarks;
		}

	}

	/** 列表内的物品 */
	public static class GoodsItem {
		/**
		 * The id is a string here, unlike the int ids in the property models.
		 */
		public String id;// table 自动生成的id
		public String goodsNumer;// 商品编号
		public String ordSourceNum;// 来源订单号
		public String ordGoodsId;// 商品编号
		public String sourceCartId;// 购物车id
		/**
		 * Primitive int count, which reads as 0 when unset.
		 */
		public int ordGoodCount;// 数量
		public String ordGoodUnit;// 物品单位：斤、袋、瓶
		/**
		 * This amount and goodsAmount are separate doubles, and nothing here derives either one
		 * from the other or from the count.
		 */
		public double ordGoodAmount;// 物品总金额
		/**
		 * Per-line fee, separate from the order-level ordCarryFee.
		 */
		public double goodsCarryFee;// 运费
		public String goodsRemarks;// 备注

		public String goodsName;// 物品名称
		public String goodsSpec;// 物品规格
		public String sellerMessage;// 卖家留言
		public double goodsAmount;// 实际金额
		/**
		 * Separate from OrderItem.createTime, and nothing here copies one into the other.
		 */
		public String createTime;// 商品生成时间，在订单生成时创建

		/** 订单状态 ： -1未付款 1:待处理, 2:已付款 ，待收货，3:已收货， 4已评价 ，5:退款 */
		public String ordStatus;
		/** 物品图片地址 */
		public String image;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGoodsNumer() {
			return goodsNumer;
		}

		public void setGoodsNumer(String goodsNumer) {
			this.goodsNumer = goodsNumer;
		}

		public String getOrdSourceNum() {
			return ordSourceNum;
		}

		public void setOrdSourceNum(String ordSourceNum) {
			this.ordSourceNum = ordSourceNum;
		}

		public String getOrdGoodsId() {
			return ordGoodsId;
		}

		public void setOrdGoodsId(String ordGoodsId) {
			this.ordGoodsId = ordGoodsId;
		}

		public String getSourceCartId() {
			return sourceCartId;
		}

		public void setSourceCartId(String sourceCartId) {
			this.sourceCartId = sourceCartId;
		}

		public int getOrdGoodCount() {
			return ordGoodCount;
		}

		public void setOrdGoodCount(int ordGoodCount) {
			this.ordGoodCount = ordGoodCount;
		}

		public String getOrdGoodUnit() {
			return ordGoodUnit;
		}

		public void setOrdGoodUnit(String ordGoodUnit) {
			this.ordGoodUnit = ordGoodUnit;
		}

		public double getOrdGoodAmount() {
			return ordGoodAmount;
		}

		public void setOrdGoodAmount(double ordGoodAmount) {
			this.ordGoodAmount = ordGoodAmount;
		}

		public double getGoodsCarryFee() {
			return goodsCarryFee;
		}

		public void setGoodsCarryFee(double goodsCarryFee) {
			this.goodsCarryFee = goodsCarryFee;
		}

		public String getGoodsRemarks() {
			return goodsRemarks;
		}

		public void setGoodsRemarks(String goodsRemarks) {
			this.goodsRemarks = goodsRemarks;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public String getGoodsSpec() {
			return goodsSpec;
		}

		public void setGoodsSpec(String goodsSpec) {
			this.goodsSpec = goodsSpec;
		}

		public String getSellerMessage() {
			return sellerMessage;
		}

		public void setSellerMessage(String sellerMessage) {
			this.sellerMessage = sellerMessage;
		}

		public double getGoodsAmount() {
			return goodsAmount;
		}

		public void setGoodsAmount(double goodsAmount) {
			this.goodsAmount = goodsAmount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getOrdStatus() {
			return ordStatus;
		}

		public void setOrdStatus(String ordStatus) {
			this.ordStatus = ordStatus;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this order.
	 */
	public List<OrderItem> getOrder() {
		return order;
	}

	public void setOrder(List<OrderItem> order) {
		this.order = order;
	}

}
