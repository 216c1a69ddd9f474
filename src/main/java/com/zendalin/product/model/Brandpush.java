/*
 * Holds four String fields, each with a capitalized getter and setter that pass values through
 * unchanged; the bmaxid pair is placed first but behaves the same, and all four start as null.
 */
package com.zendalin.product.model;

public class Brandpush {
	private String type;
	private String mallid;
	private String bnums;
	private String bmaxid;
	public String getBmaxid() {
		return bmaxid;
	}

	public void setBmaxid(String bmaxid) {
		this.bmaxid = bmaxid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMallid() {
		return mallid;
	}

	public void setMallid(String mallid) {
		this.mallid = mallid;
	}

	public String getBnums() {
		return bnums;
	}

	public void setBnums(String bnums) {
		this.bnums = bnums;
	}

	
	
}
