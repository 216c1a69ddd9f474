/*
 * Carries ten strings describing one discount entry, set together by the constructor and read back
 * through getters, with no setters.
 */
package com.zendalin.product.Util;

public class DiscountImageAndText {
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
	 * Arguments are taken by position: pagenum is stored as pagnum and returned by getPagnum, and
	 * the last argument, state, is stored as attstatus and returned by getAttstatus.
	 */
	public DiscountImageAndText(String id,String title,String brandname,String brandlogo,String address,String far,String discountstate,String pagenum,String timerang,String state){
		this.id=id;
		this.title=title;
		this.brandname=brandname;
		this.brandlogo=brandlogo;
		this.address=address;
		this.far=far;
		this.discountstate=discountstate;
		this.pagnum=pagenum;
		this.timerang=timerang;
		this.attstatus=state;
	}
	
	public String getAttstatus() {
		return attstatus;
	}

	public String getTimerang() {
		return timerang;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getBrandname() {
		return brandname;
	}
	public String getBrandlogo() {
		return brandlogo;
	}
	public String getAddress() {
		return address;
	}
	public String getFar() {
		return far;
	}
	public String getDiscountstate() {
		return discountstate;
	}
	public String getPagnum() {
		return pagnum;
	}
}
