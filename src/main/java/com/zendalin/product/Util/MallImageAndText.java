/*
 * Immutable holder for one mall row's strings, read by MallListAdapter through its getters.
 */
package com.zendalin.product.Util;

/**
 * 商城 类
 *
 */
public class MallImageAndText {
	private String Id;//伪ID 保存商城ID
	private String mallname;//商城名字
	private String imageUrl;//图片URL
	private String far;//与当前用户的距离
	/**
	 * MallListAdapter hides the row's state icon when this is "0" and shows it for any other
	 * value.
	 */
	private String attstatus;
	private String alldisnum;//全部特卖数量
	private String branddisnum;//品牌特卖数量
/*
 * 构造函数
 */
	public MallImageAndText(String Id,String mallname,String far,String imageUrl,String attstatus,String alldisnum,String branddisnum) {
		// The constructor takes far before imageUrl, the reverse of the field order.
		this.Id =Id;
		this.mallname = mallname;
		this.far = far;
		this.imageUrl = imageUrl;
		this.attstatus = attstatus;
		this.alldisnum = alldisnum;
		this.branddisnum = branddisnum;
	}

	public String getId() {
		return Id;
	}

	public String getmallname() {
		return mallname;
	}

	public String getfar() {
		return far;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getattstatus() {
		return attstatus;
	}

	public String getalldisnum() {
		return alldisnum;
	}

	public String getbranddisnum() {
		return branddisnum;
	}
    
  
}
