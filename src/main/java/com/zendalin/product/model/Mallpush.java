package com.zendalin.product.model;

/**
 * Holder of four String values of a mall push entry. maxid is stored as given, and a fresh
 * instance returns null from every getter.
 */
public class Mallpush {
	private String type;
	private String id;
	private String maxid;
	private String att;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMaxid() {
		return maxid;
	}
	public void setMaxid(String maxid) {
		this.maxid = maxid;
	}
	public String getAtt() {
		return att;
	}
	public void setAtt(String att) {
		this.att = att;
	}

}
