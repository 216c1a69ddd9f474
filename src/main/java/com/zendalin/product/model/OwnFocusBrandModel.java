package com.zendalin.product.model;

/**
 * The fields of AllBrandModel plus pagenum, for the brands a user follows.
 */
public class OwnFocusBrandModel extends AllBrandModel {
	private String pagenum;
	public String getpagenum() {
		return pagenum;
	}
	public void setpagenum(String pagenum) {
		this.pagenum = pagenum;
	}
}
