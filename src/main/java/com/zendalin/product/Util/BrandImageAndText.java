/*
 * Holds five strings for one brand row. BrandListAdapter uses the id as the logo view's tag and as
 * the local file name, and hides the heart only when state is "0".
 */
package com.zendalin.product.Util;

/**
 * Row data for the brand list.
 */
public class BrandImageAndText {
	private String Id;
	private String imageUrl;
	private String brandName;
	private String branddisnum;
	private String state;

	public BrandImageAndText(String brandId, String imageUrl, String brandName,
			String disnum, String statenum) {
		Id = brandId;
		this.imageUrl = imageUrl;
		this.brandName = brandName;
		branddisnum = disnum;
		state = statenum;
	}

	public String getId() {
		return Id;
	}

	public String getimageUrl() {
		return imageUrl;
	}

	public String getbrandName() {
		return brandName;
	}

	public String getbranddisnum() {
		return branddisnum;
	}

	public String getstate() {
		return state;
	}

}
