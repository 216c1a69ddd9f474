package com.zendalin.product.model;

/**
 * The fields of MallBrandModel plus Pagenum, for the discounts on a mall page.
 */
public class AllMalldisModel extends MallBrandModel {
	private String pagenum;
	public String getPagenum() {
		return pagenum;
	}
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}
}
