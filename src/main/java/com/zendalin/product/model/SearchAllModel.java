package com.zendalin.product.model;

/**
 * Holder for one brand found by a search: id, name, logo and disnum, null until set.
 */
public class SearchAllModel {
	private String id;
	private String name;
	private String logo;
	private String disnum;
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	public String getlogo() {
		return logo;
	}
	public void setlogo(String logo) {
		this.logo = logo;
	}
	public String getdisnum() {
		return disnum;
	}
	public void setdisnum(String disnum) {
		this.disnum = disnum;
	}

}
