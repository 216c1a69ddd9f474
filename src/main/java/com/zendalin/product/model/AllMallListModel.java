/*
 * Carries seven String fields for one mall list entry; each getter returns exactly what its setter
 * stored, with no checks or conversion, and every field is null until set.
 */
package com.zendalin.product.model;

public class AllMallListModel {
	private String id;
	private String name;
	private String far;
	private String logo;
	private String attstatus;
	private String alldisnum;
	private String branddisnum;
	/**
	 * Accessor names put the field name in lowercase after get or set, so callers must spell them
	 * getid and setid rather than getId.
	 */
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
	public String getfar() {
		return far;
	}
	public void setfar(String far) {
		this.far = far;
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
	public String getalldisnum() {
		return alldisnum;
	}
	public void setalldisnum(String alldisnum) {
		this.alldisnum = alldisnum;
	}
	public String getbranddisnum() {
		return branddisnum;
	}
	public void setbranddisnum(String branddisnum) {
		this.branddisnum = branddisnum;
	}
	
}
