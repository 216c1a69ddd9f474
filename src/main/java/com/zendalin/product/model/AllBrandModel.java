package com.zendalin.product.model;

/**
 * Plain holder for one brand list entry. Every field is a String that stays null until its setter
 * runs, and disnum is stored as given, never parsed.
 */
public class AllBrandModel {
	private String id;
	private String name;
	private String logo;
	private String attstatus;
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

}
