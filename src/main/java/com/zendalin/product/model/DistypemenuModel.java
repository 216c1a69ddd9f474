/*
 * Holds an id, a name and a url for one distype menu entry as Strings; each capitalized getter
 * returns exactly what its setter stored, and all three start as null.
 */
package com.zendalin.product.model;

public class DistypemenuModel {
	private String distypeid;
	private String distypename;
	private String distypeurl;
	public String getDistypeid() {
		return distypeid;
	}
	public void setDistypeid(String distypeid) {
		this.distypeid = distypeid;
	}
	public String getDistypename() {
		return distypename;
	}
	public void setDistypename(String distypename) {
		this.distypename = distypename;
	}
	public String getDistypeurl() {
		return distypeurl;
	}
	public void setDistypeurl(String distypeurl) {
		this.distypeurl = distypeurl;
	}

}
