/*
 * Describes one discount in detail with sixteen String fields, tying it to a brand and a mall by
 * id and name and holding image references, content, time range, state, key, phone and address.
 * Every accessor stores or returns its value unchanged, so no field is checked, trimmed or
 * converted here. Only discountcontent has a starting value; the other fifteen are null until set.
 */
package com.zendalin.product.model;

public class DisDetailModel {
	private String id;
	private String title;
	private String  brandid;
	private String  mallid;
	private String  brandname;
	private String  mallname;
	private String  areaname;
	private String  discountsmallimg;
	private String  discountbigimg;
	/**
	 * Starts as an empty string, so getDiscountcontent returns non-null text on a fresh object; a
	 * later setDiscountcontent(null) still makes it null.
	 */
	private String  discountcontent="";
	private String  timerang;
	private String  discountstate;
	private String  discountkey;
	private String  mallphone;
	private String  discountaddress;
	/**
	 * discountimg is declared last, with its accessors placed first, and sits alongside the
	 * separate discountsmallimg and discountbigimg fields, so callers choose which image field to
	 * read.
	 */
	private String discountimg;
	public String getDiscountimg() {
		return discountimg;
	}
	public void setDiscountimg(String discountimg) {
		this.discountimg = discountimg;
	}
	/**
	 * Unlike several other models in this package, the accessors here use capitalized names such
	 * as getId.
	 */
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
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	public String getMallid() {
		return mallid;
	}
	public void setMallid(String mallid) {
		this.mallid = mallid;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getMallname() {
		return mallname;
	}
	public void setMallname(String mallname) {
		this.mallname = mallname;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getDiscountsmallimg() {
		return discountsmallimg;
	}
	public void setDiscountsmallimg(String discountsmallimg) {
		this.discountsmallimg = discountsmallimg;
	}
	public String getDiscountbigimg() {
		return discountbigimg;
	}
	public void setDiscountbigimg(String discountbigimg) {
		this.discountbigimg = discountbigimg;
	}
	public String getDiscountcontent() {
		return discountcontent;
	}
	public void setDiscountcontent(String discountcontent) {
		this.discountcontent = discountcontent;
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
	public String getDiscountkey() {
		return discountkey;
	}
	public void setDiscountkey(String discountkey) {
		this.discountkey = discountkey;
	}
	public String getMallphone() {
		return mallphone;
	}
	public void setMallphone(String mallphone) {
		this.mallphone = mallphone;
	}
	public String getDiscountaddress() {
		return discountaddress;
	}
	public void setDiscountaddress(String discountaddress) {
		this.discountaddress = discountaddress;
	}

	
	
}
