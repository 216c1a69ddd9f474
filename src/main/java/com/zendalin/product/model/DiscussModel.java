/*
 * Holds four String fields for one post, mirroring CommentModel but with lowercase field and
 * accessor names such as getpost_id.
 */
package com.zendalin.product.model;

public class DiscussModel {
	private String post_id;
	public String getpost_id() {
		return post_id;
	}
	public void setpost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getuser_fullname() {
		return user_fullname;
	}
	public void setuser_fullname(String user_fullname) {
		this.user_fullname = user_fullname;
	}
	public String getpost_msg() {
		return post_msg;
	}
	public void setpost_msg(String post_msg) {
		this.post_msg = post_msg;
	}
	public String getpost_date() {
		return post_date;
	}
	public void setpost_date(String post_date) {
		this.post_date = post_date;
	}
	private String user_fullname;
	/**
	 * Starts as an empty string, so getpost_msg returns empty text until a setter changes it.
	 */
	private String post_msg="";
	private String post_date;
	
}
