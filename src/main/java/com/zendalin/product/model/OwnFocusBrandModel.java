package com.zendalin.product.model;

/**
 * Same fields as AllBrandModel plus pagenum. All are Strings that stay null until set.
 */
public class OwnFocusBrandModel {
	private String id;
	private String name;
	private String logo;
	private String attstatus;
	private String disnum;
	private String pagenum;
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
	public String getattstatus() {
		return attstatus;
	}
	public void setattstatus(String attstatus) {
		this.attstatus = attstatus;
	}
	public String getdisnum() {
		return disnum;
	}
	public void setdisnum(String disnum) {
		this.disnum = disnum;
	}
	public String getpagenum() {
		return pagenum;
	}
	public void setpagenum(String pagenum) {
		this.pagenum = pagenum;
	}

}
