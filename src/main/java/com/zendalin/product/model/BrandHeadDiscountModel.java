/*
 * Holds eight String fields for one brand discount header, exposed through getter and setter pairs
 * that store and return values unchanged; no field has an initializer, so each reads as null until
 * its setter runs.
 */
package com.zendalin.product.model;

public class BrandHeadDiscountModel {
	private String title;
	private String id;
	private String brandname;
	private String brandlogo;
	private String address;
	private String far;
	private String  timerang;
	private String discountstate;
	/**
	 * Only title uses capitalized accessor names; the other seven keep the lowercase spelling,
	 * such as getid, so callers must match each style exactly.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String getbrandname() {
		return brandname;
	}
	public void setbrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getbrandlogo() {
		return brandlogo;
	}
	public void setbrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	public String getaddress() {
		return address;
	}
	public void setaddress(String address) {
		this.address = address;
	}
	public String getfar() {
		return far;
	}
	public void setfar(String far) {
		this.far = far;
	}
	public String gettimerang() {
		return timerang;
	}
	public void settimerang(String timerang) {
		this.timerang = timerang;
	}
	public String getdiscountstate() {
		return discountstate;
	}
	public void setdiscountstate(String discountstate) {
		this.discountstate = discountstate;
	}

	
}
