/*
 * Upload response that adds a list of returned image address strings.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

/**
 * 上传图片返回的地址
 */
public class ImageUrl extends Base2 {

	private List<String> imageList;

	public List<String> getImageList() {
		return imageList;
	}
}
