package com.zendalin.product.model;

/**
 * Holder for one brand discount row of a mall or brand list. Every field is a String that stays
 * null until set and is stored as given.
 */
public class MallBrandModel {
	private String id;
	private String title;
	private String brandname;
	private String brandlogo;
	private String address;
	private String far;
	private String timerang;
	private String discountstate;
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

}
