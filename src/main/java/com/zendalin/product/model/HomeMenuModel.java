/*
 * Holds ten String fields, hotinfo, nearinfo, man, woman, sports, shoes, cosmetics, jewelry,
 * malllist and brandlist, each read and written unchanged through its own getter and setter. No
 * field has an initializer, so each is null until set.
 */
package com.zendalin.product.model;

public class HomeMenuModel {
	private String hotinfo;
	private String nearinfo;
	/**
	 * Only nearinfo has capitalized accessors; the other nine use lowercase names such as
	 * gethotinfo.
	 */
	public String getNearinfo() {
		return nearinfo;
	}
	public void setNearinfo(String nearinfo) {
		this.nearinfo = nearinfo;
	}
	public String gethotinfo() {
		return hotinfo;
	}
	public void sethotinfo(String hotinfo) {
		this.hotinfo = hotinfo;
	}
	public String getman() {
		return man;
	}
	public void setman(String man) {
		this.man = man;
	}
	public String getwoman() {
		return woman;
	}
	public void setwoman(String woman) {
		this.woman = woman;
	}
	public String getsports() {
		return sports;
	}
	public void setsports(String sports) {
		this.sports = sports;
	}
	public String getshoes() {
		return shoes;
	}
	public void setshoes(String shoes) {
		this.shoes = shoes;
	}
	public String getcosmetics() {
		return cosmetics;
	}
	public void setcosmetics(String cosmetics) {
		this.cosmetics = cosmetics;
	}
	public String getjewelry() {
		return jewelry;
	}
	public void setjewelry(String jewelry) {
		this.jewelry = jewelry;
	}
	public String getmalllist() {
		return malllist;
	}
	public void setmalllist(String malllist) {
		this.malllist = malllist;
	}
	public String getbrandlist() {
		return brandlist;
	}
	public void setbrandlist(String brandlist) {
		this.brandlist = brandlist;
	}
	/**
	 * These eight fields are declared after the accessors that use them, which Java allows for
	 * instance fields.
	 */
	private String man;
	private String woman;
	private String sports;
	private String shoes;
	private String cosmetics;
	private String jewelry;
	private String malllist;
	private String brandlist;
	
	
}
