/*
 * Carries ten String fields for one category list item, each behind a getter and setter with no
 * validation, so every value is null until set and is read back unchanged.
 */
package com.zendalin.product.model;

public class CategoryModel {
	private String id;
	private String title;
	private String brandname;
	private String brandlogo;
	private String address;
	private String far;
	private String discountstate;
	private String pagnum;
	private String timerang;
	private String attstatus;
	/**
	 * Attstatus and Timerang use capitalized accessor names while the remaining eight use
	 * lowercase ones such as getid, so callers must match each spelling exactly.
	 */
	public String getAttstatus() {
		return attstatus;
	}
	public void setAttstatus(String attstatus) {
		this.attstatus = attstatus;
	}
	public String getTimerang() {
		return timerang;
	}
	public void setTimerang(String timerang) {
		this.timerang = timerang;
	}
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
	public String getdiscountstate() {
		return discountstate;
	}
	public void setdiscountstate(String discountstate) {
		this.discountstate = discountstate;
	}
	/**
	 * The field and its accessors are spelled pagnum, without an e, unlike the pagenum used by the
	 * mall list models in this package.
	 */
	public String getpagnum() {
		return pagnum;
	}
	public void setpagnum(String pagnum) {
		this.pagnum = pagnum;
	}

}
