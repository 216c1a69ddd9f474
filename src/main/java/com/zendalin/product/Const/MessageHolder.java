/*
 * Shared constants: device directories for brand logos, mall logos and discount images, the API
 * base address with endpoint prefixes built on it, and Chinese UI strings.
 */
package com.zendalin.product.Const;

/**
 * 存放一些常用的地址的值
 */
public class MessageHolder {
	
	/**
	 * Not final, so any class can reassign it at runtime.
	 */
	public static String version="3.1.0";
	
	public final static String ROMDIR = "/data/data/com.zendalin.product/brandlogo";
	public final static String ROMDIR1 = "/data/data/com.zendalin.product/malllogo";
	/**
	 * 图片存放路径
	 */
	public final static String SDDIR = "/sdcard/zendalin/brandlogo";
	public final static String SDDIR1 = "/sdcard/zendalin/malllogo";
	public final static String SDDISCOUNT = "/sdcard/zendalin/discount";
	/**
	 * 接口
	 */
	public static final String URL = "http://www.shop.example/api/d/";
	/**
	 * Each endpoint prefix ends with "?", so callers append "key=value" pairs directly, joined by
	 * "&".
	 */
	public static final String OWN = URL+"own?";// 用户中心
	private static final String  XIANSHANG = "http://www.shop.example/";
	private static final String XIANXIA ="http://test.shop.example/";
	public static final String NEAR = URL + "nearinfo?";// 附近

	public static final String LOGINURL = MessageHolder.URL + "login?";
	public static final String POSTDISCOUNT = MessageHolder.URL
			+ "pubdiscount?";
	public final static String ACTIVEDETAIL = MessageHolder.URL
			+ "mallfull?";/* 商场活动详细接口 */

	/**
	 * 常见文字值
	 */
	public static String wait = "请稍等";
	public static String loading = "内容正在加载中";
	public static String isupdate = "系统检测到新的版本，是否升级";
	public static String loginstring = "切换账号";
	public static String zhuxiaostring = "注销";
	public static String searchstring ="搜索";
	public static String homepage ="主页面";
	
}
