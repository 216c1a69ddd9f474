/*
 * Bundles eleven String fields, including paging and search input in pagenum and keyword alongside
 * the brand values. Every accessor stores or returns its field unchanged, each field starts as
 * null, and no field is parsed into another type here.
 */
package com.zendalin.product.model;

public class BrandHeadModel{
	private String id;
	private String name;
	private String logo;
	private String disnum;
	private String follownum;
	private String followstate;
	private String brandtype;
	private String brandmalln;
	private String branddesc;
	private String pagenum;
	private String keyword;
	/**
	 * The logo pair is placed before the others, out of field order, and like the rest uses a
	 * lowercase name after get or set.
	 */
	public String getlogo(){
		return logo;
	}
	public void setlogo(String logo){
		this.logo=logo;
	}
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
	public String getdisnum() {
		return disnum;
	}
	public void setdisnum(String disnum) {
		this.disnum = disnum;
	}
	public String getfollownum() {
		return follownum;
	}
	public void setfollownum(String follownum) {
		this.follownum = follownum;
	}
	public String getfollowstate() {
		return followstate;
	}
	public void setfollowstate(String followstate) {
		this.followstate = followstate;
	}
	public String getbrandtype() {
		return brandtype;
	}
	public void setbrandtype(String brandtype) {
		this.brandtype = brandtype;
	}
	public String getbrandmalln() {
		return brandmalln;
	}
	public void setbrandmalln(String brandmalln) {
		this.brandmalln = brandmalln;
	}
	public String getbranddesc() {
		return branddesc;
	}
	public void setbranddesc(String branddesc) {
		this.branddesc = branddesc;
	}
	/**
	 * pagenum and keyword are kept as plain text like every other field, so any page arithmetic or
	 * trimming falls to the caller.
	 */
	public String getpagenum() {
		return pagenum;
	}
	public void setpagenum(String pagenum) {
		this.pagenum = pagenum;
	}
	public String getkeyword() {
		return keyword;
	}
	public void setkeyword(String keyword) {
		this.keyword = keyword;
	}
	

}
