/*
 * Holds four String fields for one post, read and written through plain getter and setter pairs.
 */
package com.zendalin.product.model;

public class CommentModel {
	private String Post_id;
	public String getPost_id() {
		return Post_id;
	}

	public void setPost_id(String post_id) {
		Post_id = post_id;
	}

	public String getUser_fullname() {
		return User_fullname;
	}

	public void setUser_fullname(String user_fullname) {
		User_fullname = user_fullname;
	}

	public String getPost_msg() {
		return Post_msg;
	}

	public void setPost_msg(String post_msg) {
		Post_msg = post_msg;
	}

	public String getPost_date() {
		return Post_date;
	}

	public void setPost_date(String post_date) {
		Post_date = post_date;
	}

	private String User_fullname;
	/**
	 * Starts empty rather than null, so getPost_msg returns empty text until a setter stores
	 * another value.
	 */
	private String Post_msg="";
	private String Post_date;
	
}
