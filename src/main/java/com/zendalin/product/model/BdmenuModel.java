package com.zendalin.product.model;

/**
 * Holder for one district (商圈) menu entry of id, name and url. All three stay null until set.
 */
public class BdmenuModel {
	private String bdid;
	private String bdname;
	private String bdurl;
	public String getBdid() {
		return bdid;
	}
	public void setBdid(String bdid) {
		this.bdid = bdid;
	}
	public String getBdname() {
		return bdname;
	}
	public void setBdname(String bdname) {
		this.bdname = bdname;
	}
	public String getBdurl() {
		return bdurl;
	}
	public void setBdurl(String bdurl) {
		this.bdurl = bdurl;
	}

}
