/*
 * Sends HTTP requests for the app and turns the server's replies into shared state on the MyCache
 * application object. The GET helpers open connections through getConn and retry once with a new
 * connection when the first status is not 200. The filter-menu and home-page loaders read the body
 * into a string with inStreamToByte, keep it in SharedPreferences, parse it with the Sax classes
 * and pass the results to MyCache setters. The POST helpers write a multipart or form-encoded body
 * and return the response stream only on 200, otherwise null. The static Date fields are timing
 * marks shared by every call.
 */
package com.zendalin.product.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.FarModel;
import com.zendalin.product.model.HomeMenuModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxFilterMenu;
import com.zendalin.product.net.SaxHomeMenuModel;
import com.zendalin.product.net.SaxPhonename;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HttpConn {

	public static final String TAG = "LOGCAT-NET";// LogCat名称

	// 各请求阶段的计时
	public static Date date, date1, date2, date3, date4, date5;

	// 获得http连接
	private static HttpURLConnection getConn(String path) throws IOException {

		// Only a 20-second connect timeout is set here; the caller reads the status and the body.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(20000);
		conn.setDoInput(true);
		conn.setRequestProperty("User-Agent", "shopapp/android_0.1.0");

		// date marks the start of connect, and getStream subtracts it to log the connect time.
		date = new Date();
		conn.connect();
		return conn;
	}

	// 获得输入流
	public static InputStream getStream(String path, Activity at)
			throws Exception {
		// 判断是否需要重新发送验证信息
		if (!path.contains("authstr")) {

			// Without an authstr parameter the path gets a plain fetch, retried once; if both
			// attempts fail, control falls through to return null.
			HttpURLConnection conn = getConn(path);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				// available() reports only the bytes readable without blocking, not the length of
				// the body.
				Log.i(TAG, "firstAvailable : " + in.available());
				return in;
			} else {
				conn = getConn(path);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					return conn.getInputStream();
				}
			}

		} else {
			// With one "authstr=" in the path, for example "a?authstr=T&x=1", arr is {"a?",
			// "T&x=1"} and the URL rebuilt below equals the input.
			String[] arr = path.split("authstr=");
			String URL = arr[0] + "authstr=" + arr[1];
			Log.i(TAG, "URL : " + URL);
			HttpURLConnection conn = getConn(URL);
			date1 = new Date();
			// getSeconds gives only the seconds field (0–59), so the logged value is the change in
			// that field: going from 58 to 3 logs -55.
			Log.i(TAG, "conn_time : " + ((date1.getSeconds() - date.getSeconds())) + "秒");
			// The first getResponseCode call sends the request and waits for the status; later
			// calls return the stored code.
			Log.i(TAG, "firstCode : " + conn.getResponseCode());
			date2 = new Date();
			Log.i(TAG,
					"getCode_time : " + ((date2.getSeconds() - date1.getSeconds())) + "s");

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				
				date3 = new Date();
				Log.i(TAG, "sec_getCode_time : " + ((date3.getSeconds() - date2.getSeconds())) + "s");
				
				InputStream in = conn.getInputStream();
				
				date4 = new Date();
				Log.i(TAG,
						"getStream_time : " + ((date4.getSeconds() - date3.getSeconds())) + "s");

				Log.i(TAG, "firstAvailable : " + in.available());

				// A body of exactly 71 bytes triggers a second request with a new token from
				// GetStr.getStr. replaceFirst cuts the old token up to the first '&', so
				// "OLD&ver=2" becomes "&ver=2". The new connection's stream is returned without a
				// status check, and getInputStream throws on an error status.
				if (conn.getContentLength() == 71) {
					String newurl = arr[0] + "authstr="
							+ GetStr.getStr(at) + arr[1].replaceFirst("^[^&]*", "");
					conn = getConn(newurl);
					in = conn.getInputStream();

				}

				return in;
			}
			// 第一次无响应，再次尝试发送
			else {
				// The second attempt reuses the same URL; a status other than 200 here falls
				// through to null.
				conn = getConn(URL);
				Log.i(TAG, "secondCode : " + conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					InputStream in = conn.getInputStream();
					Log.i(TAG, "secondAvailable : " + in.available());

					if (conn.getContentLength() == 71) {
						String newurl = arr[0] + "authstr="
								+ GetStr.getStr(at) + arr[1].replaceFirst("^[^&]*", "");
						conn = getConn(newurl);
						in = conn.getInputStream();
					}

					return in;
				}

			}
		}

		return null;
	}

	/*
	 * 把输入流转为字符串
	 */
	public static String inStreamToByte(InputStream inStream) throws IOException {
		// Reads in 1 KB chunks until end of stream and closes the input. A null stream, which
		// getStream1 returns on failure, throws here, and the loaders' catch blocks handle it.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len;

		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		inStream.close();
		outStream.close();

		// Decodes with the platform default charset.
		return new String(data);
	}

	// 数组合拼
	static byte[] arraycat(byte[] buf1, byte[] buf2) {
		// Joins buf1 and then buf2, treating null as empty, so lengths 3 and 2 give a 5-byte array
		// with buf2 starting at offset 3. If both are null or empty, the result is null.
		byte[] bufret = null;
		int len1 = 0;
		int len2 = 0;
		if (buf1 != null)
			len1 = buf1.length;
		if (buf2 != null)
			len2 = buf2.length;
		if (len1 + len2 > 0)
			bufret = new byte[len1 + len2];
		if (len1 > 0)
			System.arraycopy(buf1, 0, bufret, 0, len1);
		if (len2 > 0)
			System.arraycopy(buf2, 0, bufret, len1, len2);
		return bufret;
	}

	/**
	 * Sends a multipart POST with the email, password, start_time, end_time and content fields,
	 * then a JPEG part named file1 that holds b. A missing map key is concatenated as the text
	 * "null".
	 */
	public static InputStream postparms(String url, Map<String, String> paramap,
			byte[] b) throws IOException {
		// The server splits the parts on this string, which must equal "--" plus the boundary
		// declared in Content-Type; upload builds it that way explicitly.
		String BOUNDARY = "------------------------------";// 边界分割

		URL myurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
		conn.setConnectTimeout(6000);

		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + "----------------------------");// 边界分割
		// Connects before the body is written; the status is read only after the stream is closed.
		conn.connect();

		DataOutputStream dataoutStream = new DataOutputStream(
				conn.getOutputStream());

		String endBoundary = "\r\n" + BOUNDARY + "--\r\n";// 末尾的分割
		// POST參數，图片数据随后按字节写入
		byte[] head = (BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "email" + "\""
				+ "\r\n" + "\r\n" + paramap.get("email")
				+ "\r\n" + BOUNDARY  + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "password" + "\""
				+ "\r\n" + "\r\n" + paramap.get("password")
				+ "\r\n" + BOUNDARY  + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "start_time" + "\""
				+ "\r\n" + "\r\n" + paramap.get("start_time")
				+ "\r\n" + BOUNDARY  + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "end_time" + "\""
				+ "\r\n" + "\r\n" + paramap.get("end_time")
				+ "\r\n" + BOUNDARY
				+ "\r\n"
				+ "Content-Disposition: form-data; name=\""+"content"+ "\"" + "\r\n"
				+ "\r\n"
				+ paramap.get("content") + "\r\n" + BOUNDARY
				+ "\r\n" + "Content-Disposition: form-data; name=\""
				+ "file1" + "\"; " + "filename=\"" + "SSO-1.jpg" + "\"\r\n"
				+ "Content-Type: " + "image/jpeg " + "\r\n"
				+ "\r\n").getBytes();

		dataoutStream.write(head);
		// With a null b the file part is sent empty.
		if (b != null) {
			dataoutStream.write(b);
		}
		// The closing delimiter ends the last part; without it the multipart body is not
		// terminated.
		dataoutStream.write(endBoundary.getBytes(), 0, endBoundary.getBytes().length);
		dataoutStream.flush();
		dataoutStream.close();
		InputStream in;
		// On any status other than 200 the connection is released and null is returned, so callers
		// must check for null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 获取响应的输入流对象
			in = conn.getInputStream();
		} else {
			conn.disconnect();
			return null;
		}
		return in;
	}

	/**
	 * Makes the same single retry as getStream but does no token handling; it returns null after
	 * both attempts fail.
	 */
	public static InputStream getStream1(String url) throws Exception {

		HttpURLConnection conn = getConn(url);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		} else {
			conn = getConn(url);
			Log.i("---------repet----------\t", "second");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
			conn.disconnect();
			return null;
		}
	}

	/**
	 * Like postparms, but it adds an appid field and sets no connect timeout.
	 */
	public static InputStream upload(String url, Map<String, String> paramap,
			byte[] b) throws IOException {
		String BOUNDARY = "---------";// 边界分割

		URL myurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();

		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);// 边界分割
		OutputStream out = new DataOutputStream(conn.getOutputStream());
		String endBoundary = "\r\n" + "--" + BOUNDARY + "--\r\n";// 末尾的分割
		// endBoundary is built from the bare boundary before this line adds the "--" prefix. Part
		// delimiters are then "--" plus the Content-Type boundary, and the end line adds a
		// trailing "--".
		BOUNDARY = "--" + BOUNDARY;
		// POST參數
		String head = BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\""
				+ "email" + "\"" + "\r\n" + "\r\n" + paramap.get("email")
				+ "\r\n" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "password"
				+ "\"" + "\r\n" + "\r\n" + paramap.get("password") + "\r\n"
				+ BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "start_time"
				+ "\"" + "\r\n" + "\r\n" + paramap.get("start_time") + "\r\n"
				+ BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "end_time" + "\""
				+ "\r\n" + "\r\n" + paramap.get("end_time") + "\r\n"
				+ BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\""+"content"+ "\"" + "\r\n"
				+ "\r\n" + paramap.get("content") + "\r\n" + BOUNDARY
				+ "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "appid"
				+ "\"" + "\r\n" + "\r\n" + paramap.get("appid") + "\r\n"
				+ BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + "file1" + "\"; "
				+ "filename=\"" + "SSO-1.jpg" + "\"\r\n"
				+ "Content-Type: " + "image/jpeg " + "\r\n\r\n";
				
		// Field values and the header are encoded with the platform default charset; the image
		// bytes are written raw after them.
		out.write(head.getBytes());
		if (b != null) {
			out.write(b);
		}
		// 写入末尾的分割
		out.write(endBoundary.getBytes(), 0, endBoundary.getBytes().length);
		// 输出流
		out.flush();
		out.close();
		InputStream in;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 获取响应的输入流对象
			in = conn.getInputStream();
		} else {
			conn.disconnect();
			return null;
		}
		return in;
	}

	/**
	 * Builds key=value pairs joined by '&'. Only the values are URL-encoded, with the given
	 * charset, and String.valueOf turns a null value into "null".
	 */
	public static InputStream postparms1(String url,
			Map<String, String> paramap, String encodeing) throws IOException {

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> map : paramap.entrySet()) {
			sb.append(map.getKey()).append("=").append(URLEncoder.encode(String.valueOf(map.getValue()), encodeing));
			sb.append('&');
		}
		// Removes the trailing '&'. With an empty map the builder is empty, and deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length() - 1);
		byte[] data = sb.toString().getBytes();

		URL myurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
		conn.setConnectTimeout(6000);

		conn.setDoOutput(true);

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		// Content-Length is the byte count of the encoded body; after URL encoding that body is
		// plain ASCII.
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.connect();
		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());

		outStream.write(data);
		outStream.flush();
		outStream.close();
		InputStream in;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 获取响应的输入流对象
			in = conn.getInputStream();
		} else {
			conn.disconnect();
			return null;
		}
		return in;
	}

	@SuppressWarnings("unchecked")
	public static void filtermenu(Activity activity, boolean first) {
		// Fetches the filter menu from the network with first=1 and the device model, vendor and
		// SDK, overwrites the stored copy, and fills MyCache.
		MyCache mycache = (MyCache) activity.getApplication();
		InputStream is = null;
		String url = null;

		try {
			url = "http://www.shopapp.example/api/d/filtermenu?" + "authstr="
					+ GetStr.getStr(activity) + "&" + "ver="
					+ MessageHolder.version + "&" + "first=1" + "&"
					+ "mt="
					+ URLEncoder.encode(MyCache.xinghao, "utf-8") + "&"
					+ "mv="
					+ URLEncoder.encode(MyCache.changshang, "utf-8") + "&"
					+ "mo=android" + "&" + "mov=" + MyCache.sdk + "&" + "appid=5";

			is = getStream1(url);
			 String otherstr=HttpConn.inStreamToByte(is);
			 // The raw body is saved before parsing, so a body that later fails to parse stays
			 // stored and is reused by filtermenu(Activity).
			 savefiltermenu(activity,otherstr);
			SaxFilterMenu saxfiltermenu = new SaxFilterMenu(otherstr);

			addfiltermenu(saxfiltermenu, mycache);
			mycache.setHavefiltermenu(true);
			mycache.setVer(saxfiltermenu.getver());
		} catch (Exception e) {
			// Any failure (URL encoding, network, a null stream or parsing) sets the three lists
			// to empty ones rather than null, and sets the menu flag to false.
			Log.i("((((((((((", "zai ci huo de");
			@SuppressWarnings("rawtypes")
			List<BdmenuModel> bdmenulistinfo = new ArrayList<BdmenuModel>();
			mycache.setBdmenulistinfo(bdmenulistinfo);

			@SuppressWarnings("rawtypes")
			List<BtypemenuModel> btypelistinfo = new ArrayList<BtypemenuModel>();
			mycache.setBtypelistinfo(btypelistinfo);

			@SuppressWarnings("rawtypes")
			List<FarModel> farlistinfo = new ArrayList<FarModel>();
			mycache.setFarlistinfo(farlistinfo);

			mycache.setHavefiltermenu(false);
		}
	}
	/**
	 * Stores the body under key "filemenu" in the "filtermenu" file; commit writes synchronously.
	 */
	public static void savefiltermenu(Activity activity, String otherstr ) {
		SharedPreferences sp = activity.getSharedPreferences("filtermenu", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("filemenu", otherstr);
		editor.commit(); // 提交修改
	}

	@SuppressWarnings("unchecked")
	public static void filtermenu(Activity activity) {
		// Prefers the stored body and goes to the network, with first=0, only when nothing is
		// stored.
		MyCache mycache = (MyCache) activity.getApplication();
		InputStream is = null;
		String url = null;
		url = "http://www.shopapp.example/api/d/filtermenu?" + "authstr="
				+ GetStr.getStr(activity) + "&" + "ver="
				+ MessageHolder.version + "&" + "first=0" +"&" +"appid=5";
		try {

			String otherstr;
			SharedPreferences sp = activity.getSharedPreferences("filtermenu", Context.MODE_PRIVATE);
			
			// The default "null" text marks a missing entry, so a stored body that equals "null"
			// also causes a refetch.
			otherstr = sp.getString("filemenu", "null");

			if (otherstr.equals("null")) {
				is = getStream1(url);
				otherstr = HttpConn.inStreamToByte(is);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("filemenu", otherstr);
				editor.commit();
			}
			SaxFilterMenu saxfiltermenu = new SaxFilterMenu(otherstr);

			addfiltermenu(saxfiltermenu, mycache);
			mycache.setHavefiltermenu(true);
			mycache.setVer(saxfiltermenu.getver());
			
		} catch (Exception e) {
			Log.i("((((((((((", "zai ci huo de");
			@SuppressWarnings("rawtypes")
			List<BdmenuModel> bdmenulistinfo = new ArrayList<BdmenuModel>();
			mycache.setBdmenulistinfo(bdmenulistinfo);

			@SuppressWarnings("rawtypes")
			List<BtypemenuModel> btypelistinfo = new ArrayList<BtypemenuModel>();
			mycache.setBtypelistinfo(btypelistinfo);

			@SuppressWarnings("rawtypes")
			List<FarModel> farlistinfo = new ArrayList<FarModel>();
			mycache.setFarlistinfo(farlistinfo);

			mycache.setHavefiltermenu(false);
		}
	}

	public static void addfiltermenu(SaxFilterMenu saxfiltermenu,
			MyCache mycache) {

		// The lists are handed to MyCache exactly as the parser returns them.
		List<BdmenuModel> bdmenulistinfo = saxfiltermenu.getBdmenuModel();
		mycache.setBdmenulistinfo(bdmenulistinfo);

		List<BtypemenuModel> btypelistinfo = saxfiltermenu.getBtyemenuModel();
		mycache.setBtypelistinfo(btypelistinfo);

		List<FarModel> farlistinfo = saxfiltermenu.getFarModel();// 最外层模块，删除其中第一项
		// Drops the first entry. An empty list throws IndexOutOfBoundsException, which the
		// callers' catch turns into the empty-menu state.
		farlistinfo.remove(0);
		mycache.setFarlistinfo(farlistinfo);

	}

	private static void savehomepage(Activity activity, String homepage) {
		SharedPreferences sp = activity.getSharedPreferences("homepage",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("homepage", homepage);
		editor.commit(); // 提交修改
	}

	public static void gethomepage(Activity activity) {
		// Loads the home menu from storage or the network and copies each category URL into
		// MyCache.
		MyCache mycache = (MyCache) activity.getApplication();
		String menuUrl = null;
		String otherstr;
		String url;
		InputStream is; 
		try {
			url = "http://www.shopapp.example/api/d/homemenu?" + "authstr="
					+ GetStr.getStr(activity);
			SharedPreferences sp = activity.getSharedPreferences("homepage",Context.MODE_PRIVATE);
			otherstr = sp.getString("homepage", "");
			// A stored body that is empty or shorter than 100 characters is fetched again; an
			// 80-character entry, for example, is replaced.
			if (otherstr.equals("") || otherstr.length() <100) {
				is = HttpConn.getStream1(url);
				otherstr = HttpConn.inStreamToByte(is);
				savehomepage(activity,otherstr);
			}
			SaxHomeMenuModel saxhomemenu = new SaxHomeMenuModel();
			List<HomeMenuModel> hml = saxhomemenu.getHomemenu(otherstr);

			// Each model writes to the same MyCache URLs, so the values from the last entry in hml
			// are the ones kept.
			for (HomeMenuModel homemenumodel : hml) {
					menuUrl = homemenumodel.getNearinfo();
					mycache.setNearinfoUrl(menuUrl);

				menuUrl = homemenumodel.getmalllist();
				mycache.setMalllistUrl(menuUrl);

				menuUrl = homemenumodel.getbrandlist();
				mycache.setBrandlistUrl(menuUrl);

				menuUrl = homemenumodel.getman();
				mycache.setManUrl(menuUrl);

				menuUrl = homemenumodel.getwoman();
				mycache.setWomanUrl(menuUrl);

				menuUrl = homemenumodel.getsports();
				mycache.setSportsUrl(menuUrl);

				menuUrl = homemenumodel.getshoes();
				mycache.setShoesUrl(menuUrl);

				menuUrl = homemenumodel.getcosmetics();
				mycache.setCosmeticsUrl(menuUrl);

				menuUrl = homemenumodel.getjewelry();
				mycache.setJewerryUrl(menuUrl);

			}
			
			
		} catch (Exception e) {
			// Failures are only logged, and MyCache keeps whatever URLs it already had.
			Log.i("解析错误", e.toString());
		}

	}
	
	// 在进入程序时用simid自动登录
	public static void getphonename(Activity activity) {
		// Asks the oauth endpoint for a login tied to the SIM subscriber ID, then stores the name
		// and password in MyCache and SharedPreferences.
		InputStream is;
		MyCache mycache = (MyCache) activity.getApplication();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);//获取系统Telemanager实例
		try {
		
			String urlpath = "http://www.shopapp.example/api/d/oauth?"
					+ "authstr=" + GetStr.getStr(activity) + "&simid="
					+ tm.getSubscriberId();
			is = getStream1(urlpath);
			SaxPhonename saxphonename = new SaxPhonename(is);
			String usrname = saxphonename.getphonename();
			String password = saxphonename.getphonepassword();
			mycache.setUsername(usrname);
			mycache.setPassword(password);
			saveusrname(activity, usrname, password);
			// This line runs only if the request, the parse and the save all succeed; any
			// exception sets the flag to false instead.
			mycache.setHavesimid(true);
		} catch (Exception e) {
			mycache.setHavesimid(false);
			e.printStackTrace();
		}

	}
	//获取保存在文件中的用户名跟密码，没有时用simid向服务器获取
	public static String[] getphonename1(Context context) {
		// Returns {name, password} from storage, or asks the server when no name is stored. Values
		// fetched here are not saved.
		String usrname1 ;
		String password1;
		String[] alluser=new String[2];
		SharedPreferences sp = context.getSharedPreferences("usrinformation", Context.MODE_PRIVATE);
		usrname1  = sp.getString("usrname", "");
		password1 = sp.getString("password", "");
		// Only the name decides; a stored empty password is returned as it is.
		if(usrname1.equals(""))
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//获取系统Telemanager实例
			try{
			String urlpath = "http://www.shopapp.example/api/d/oauth?"
					+ "authstr=" + GetStr.getStr(context) + "&simid="
					+ tm.getSubscriberId();
			InputStream is;
			is = getStream1(urlpath);
			SaxPhonename saxphonename = new SaxPhonename(is);
			alluser[0] = saxphonename.getphonename();
			alluser[1] = saxphonename.getphonepassword();
			} catch (Exception e) {
				// On any failure the result is null rather than an array, so callers must check
				// for it.
				alluser = null;
			}
		}else
		{
			alluser[0]=usrname1;
			alluser[1]=password1;
		}
		return alluser;
	}

public static void saveusrname(Context context,String usrname,String password) {
	// Writes both values to the "usrinformation" file, which getphonename1 reads.
	SharedPreferences sp = context.getSharedPreferences("usrinformation",context.MODE_PRIVATE );
	SharedPreferences.Editor editor = sp.edit();
	editor.putString("usrname", usrname);
	editor.putString("password", password);
	editor.commit(); // 提交修改
}
}
