/*
 * Cart response: Base2's code and message plus cartList, a list of CartItem rows. Every CartItem
 * field has a setter, so a row can be changed after loading, for example its count or its
 * selection. cartList has only a getter, so it keeps whatever loading put there and is null if
 * nothing did.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

/**
 * 购物车
 */
public class ShoppingCart extends Base2 {

	private List<CartItem> cartList;

	public static class CartItem {
		private String id;
		private String goodsId;
		/**
		 * Counts are ints and amounts are doubles, so sums of amounts are not exact decimals; for
		 * example, 0.1 + 0.2 evaluates to 0.30000000000000004.
		 */
		private int ordGoodCount;
		private String ordGoodUnit;
		private double ordGoodAmount;
		private String goodsRemarks;
		private String image;
		private String goodsName;
		private String goodsSpec;
		private String goodsPlace;
		private double goodsAmount;
		/**
		 * No check ties ordGoodCount to this value; setOrdGoodCount accepts any int, including
		 * counts below it.
		 */
		private int goodsMinCount;
		/**
		 * As a primitive, selected starts false in every new item unless it is set, so loaded rows
		 * begin unselected when the data gives no value.
		 */
		private boolean selected;// 本地选中状态

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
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

		public String getGoodsRemarks() {
			return goodsRemarks;
		}

		public void setGoodsRemarks(String goodsRemarks) {
			this.goodsRemarks = goodsRemarks;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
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

		public String getGoodsPlace() {
			return goodsPlace;
		}

		public void setGoodsPlace(String goodsPlace) {
			this.goodsPlace = goodsPlace;
		}

		public double getGoodsAmount() {
			return goodsAmount;
		}

		public void setGoodsAmount(double goodsAmount) {
			this.goodsAmount = goodsAmount;
		}

		public int getGoodsMinCount() {
			return goodsMinCount;
		}

		public void setGoodsMinCount(int goodsMinCount) {
			this.goodsMinCount = goodsMinCount;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	public List<CartItem> getCartList() {
		return cartList;
	}
}
