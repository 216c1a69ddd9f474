package com.zendalin.product.model;

/**
 * Holder for one followed mall's location: id, name, lx and ly, stored as given and null until set.
 */
public class LocationModel {
	private String id;
	private String name;
	private String lx;
	private String ly;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
