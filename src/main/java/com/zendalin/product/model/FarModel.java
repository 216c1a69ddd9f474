/*
 * Wraps a single String field far with a getter and setter.
 */
package com.zendalin.product.model;

public class FarModel {
	private String far;

	public String getFar() {
		return far;
	}

	public void setFar(String far) {
		this.far = far;
	}

}
