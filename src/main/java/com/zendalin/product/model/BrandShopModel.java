package com.zendalin.product.model;

/**
 * Holder for one shop of a brand. Every field is a String that stays null until set.
 */
public class BrandShopModel {
	private String shopname;
	private String shopfloor;
	private String shopaddr;
	private String shopphone;
	private String lx;
	private String ly;
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShopfloor() {
		return shopfloor;
	}
	public void setShopfloor(String shopfloor) {
		this.shopfloor = shopfloor;
	}
	public String getShopaddr() {
		return shopaddr;
	}
	public void setShopaddr(String shopaddr) {
		this.shopaddr = shopaddr;
	}
	public String getShopphone() {
		return shopphone;
	}
	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}
	public String getLx() {
		return lx;
	}
	public void setLx(String lx) {
		this.lx = lx;
	}
	public String getLy() {
		return ly;
	}
	public void setLy(String ly) {
		this.ly = ly;
	}

}
