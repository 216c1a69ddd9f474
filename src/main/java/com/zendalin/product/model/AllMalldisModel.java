package com.zendalin.product.model;

/**
 * Same fields as MallBrandModel plus Pagenum, for the discounts on a mall page. All are Strings
 * that stay null until set.
 */
public class AllMalldisModel {
	private String id;
	private String title;
	private String brandname;
	private String brandlogo;
	private String address;
	private String far;
	private String timerang;
	private String discountstate;
	private String pagenum;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getBrandlogo() {
		return brandlogo;
	}
	public void setBrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getFar() {
		return far;
	}
	public void setFar(String far) {
		this.far = far;
	}
	public String getTimerang() {
		return timerang;
	}
	public void setTimerang(String timerang) {
		this.timerang = timerang;
	}
	public String getDiscountstate() {
		return discountstate;
	}
	public void setDiscountstate(String discountstate) {
		this.discountstate = discountstate;
	}
	public String getPagenum() {
		return pagenum;
	}
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

}
