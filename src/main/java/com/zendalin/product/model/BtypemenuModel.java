/*
 * Holds an id, a name and a url for one btype menu entry as Strings, each with a getter and setter
 * that store or return the value unchanged and leave it null until set.
 */
package com.zendalin.product.model;

public class BtypemenuModel {
	private String btypeid;
	private String btypename;
	private String btypeurl;
	public String getBtypeid() {
		return btypeid;
	}
	public void setBtypeid(String btypeid) {
		this.btypeid = btypeid;
	}
	public String getBtypename() {
		return btypename;
	}
	public void setBtypename(String btypename) {
		this.btypename = btypename;
	}
	public String getBtypeurl() {
		return btypeurl;
	}
	public void setBtypeurl(String btypeurl) {
		this.btypeurl = btypeurl;
	}
	
	

}
