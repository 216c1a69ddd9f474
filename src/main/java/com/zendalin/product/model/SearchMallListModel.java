/*
 * Holds seven String fields for one mall search result, matching OwnFocusMallModel without
 * attstatus; each lowercase-named getter returns exactly what its setter stored, and every field
 * is null until set.
 */
package com.zendalin.product.model;

public class SearchMallListModel {
	private String id;
	private String name;
	private String far;
	private String logo;
	private String alldisnum;
	private String branddisnum;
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
	/**
	 * pagenum is spelled with an e here, unlike the pagnum of SearchOutModel, so code copying
	 * between the two must map the names.
	 */
	public String getpagenum() {
		return pagenum;
	}
	public void setpagenum(String pagenum) {
		this.pagenum = pagenum;
	}
	
}
