/*
 * Holds eight String fields for one search result entry, each behind a lowercase-named getter and
 * setter that store and return values unchanged; none has an initializer, so each starts as null.
 */
package com.zendalin.product.model;

public class SearchOutModel {
	private String id;
	private String title;
	private String brandname;
	private String brandlogo;
	private String far;
	private String discountstate;
	private String pagnum;
	private String address;
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String gettitle() {
		return title ;
	}
	public void settitle(String title) {
		this.title = title;
	}
	public String getbrandname() {
		return brandname ;
	}
	public void setbrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getbrandlogo() {
		return brandlogo ;
	}
	public void setbrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	public String getaddress() {
		return address ;
	}
	public void setaddress(String address) {
		this.address = address;
	}
	
	public String getfar() {
		return far ;
	}
	public void setfar(String far) {
		this.far = far;
	}
	public String getdiscountstate() {
		return discountstate ;
	}
	public void setdiscountstate(String discountstate) {
		this.discountstate = discountstate;
	}
	/**
	 * The paging field is spelled pagnum, as in CategoryModel and HotinfoModel, while the mall
	 * list models use pagenum.
	 */
	public String getpagnum() {
		return pagnum ;
	}
	public void setpagnum(String pagnum) {
		this.pagnum = pagnum;
	}
	
	
}
