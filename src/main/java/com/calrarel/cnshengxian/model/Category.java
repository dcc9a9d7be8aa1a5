/*
 * Extends Base2 with two lists: property entries that reuse Favourites.FavouritesItem, and region
 * entries that pair a region string with a selected flag. Both lists are stored and returned by
 * reference, and nothing here fills them or checks them for null.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

public class Category extends Base2 {

	private List<Favourites.FavouritesItem> list;
	private List<StatebItem> statebList;

	/**
	 * Each instance starts unselected, because the boolean field defaults to false.
	 */
	public static class StatebItem {
		private String stateb;// 区域

		private boolean isSelected;// 按钮状态 true选中，false未选中

		public String getStateb() {
			return stateb;
		}

		public void setStateb(String stateb) {
			this.stateb = stateb;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

	}

	public List<Favourites.FavouritesItem> getList() {
		return list;
	}

	public void setList(List<Favourites.FavouritesItem> list) {
		this.list = list;
	}

	public List<StatebItem> getStatebList() {
		return statebList;
	}

	public void setStatebList(List<StatebItem> statebList) {
		this.statebList = statebList;
	}

}
