package com.zendalin.product.Util;

/**
 * Row data for the brand list. Parameter names differ from the fields: imageid holds the image URL
 * and textid holds the brand name.
 */
public class BrandImageAndText {
	private String Id;
	private String imageUrl;
	private String brandName;
	private String branddisnum;
	private String state;

	public BrandImageAndText(String brandId, String imageid, String textid,
			String disnum, String statenum) {
		Id = brandId;
		imageUrl = imageid;
		brandName = textid;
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
