/*
 * Holds an id, a name and a url for one disran menu entry as Strings, with capitalized getters and
 * setters that store and return values unchanged; each starts as null.
 */
package com.zendalin.product.model;

public class DisranmenuModel {
	private String disranid;
	private String disranname;
	private String disranurl;
	public String getDisranid() {
		return disranid;
	}
	public void setDisranid(String disranid) {
		this.disranid = disranid;
	}
	public String getDisranname() {
		return disranname;
	}
	public void setDisranname(String disranname) {
		this.disranname = disranname;
	}
	public String getDisranurl() {
		return disranurl;
	}
	public void setDisranurl(String disranurl) {
		this.disranurl = disranurl;
	}
	
}
