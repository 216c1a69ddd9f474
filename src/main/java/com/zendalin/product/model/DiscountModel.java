/*
 * Holds fifteen String fields for one discount record: ids and names tying it to a brand and a
 * mall, area name, image, content, time range, state, key, phone, address and a comment field.
 * Each getter returns exactly what its setter stored, and every field starts as null because none
 * has an initializer.
 */
package com.zendalin.product.model;

public class DiscountModel {
	private String id;
	private String title;
	private String brandid;
	private String mallid;
	private String brandname;
	private String mallname;
	private String areaname;
	private String discountimg;
	private String discountcontent;
	private String timerang;
	private String discountstate;
	private String discountkey;
	private String mallphone;
	private String discountaddress;
	private String comment;
	/**
	 * Accessors use lowercase names after get or set, such as getid and getmallid, which differ
	 * from the capitalized getId style of DisDetailModel even where the fields match.
	 */
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String gettitle() {
		return title;
	}
	public void settitle(String title) {
		this.title = title;
	}
	public String getbrandid() {
		return brandid;
	}
	public void setbrandid(String brandid) {
		this.brandid = brandid;
	}
	public String getmallid() {
		return mallid;
	}
	public void setmallid(String mallid) {
		this.mallid = mallid;
	}
	public String getbrandname() {
		return brandname;
	}
	public void setbrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getmallname() {
		return mallname;
	}
	public void setmallname(String mallname) {
		this.mallname = mallname;
	}
	public String getareaname() {
		return areaname;
	}
	public void setareaname(String areaname) {
		this.areaname = areaname;
	}
	public String getdiscountimg() {
		return discountimg;
	}
	public void setdiscountimg(String discountimg) {
		this.discountimg = discountimg;
	}
	public String getdiscountcontent() {
		return discountcontent;
	}
	public void setdiscountcontent(String discountcontent) {
		this.discountcontent = discountcontent;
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
	public String getdiscountkey() {
		return discountkey;
	}
	public void setdiscountkey(String discountkey) {
		this.discountkey = discountkey;
	}
	public String getmallphone() {
		return mallphone;
	}
	public void setmallphone(String mallphone) {
		this.mallphone = mallphone;
	}
	public String getdiscountaddress() {
		return discountaddress;
	}
	public void setdiscountaddress(String discountaddress) {
		this.discountaddress = discountaddress;
	}
	/**
	 * comment is a single String here, not a CommentModel or DiscussModel, so it holds whatever
	 * text a caller stores.
	 */
	public String getcomment() {
		return comment;
	}
	public void setcomment(String comment) {
		this.comment = comment;
	}
	
	
}
