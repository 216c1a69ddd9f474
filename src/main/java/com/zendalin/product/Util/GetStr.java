/*
 * Builds an identification string from the phone's device id, the seconds clock and a fixed value
 * from an MD5 digest, then scrambles it. getStr joins getTypeStr and getITStr and moves each
 * character to a slot computed from a table and a random shift of 0–29. It then appends
 * getRandStr, so the shift travels with the result. No state is kept between calls.
 */
package com.zendalin.product.Util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Random;

public class GetStr {

	public static String getStr(Context activity) {

		int rand = new Random().nextInt(30);
		String ITStr = getITStr(activity);

		String TypeStr = getTypeStr();

		String RandStr = getRandStr(rand);

		// The joined text is indexed by position into arr1, so its length sets how many table
		// entries are used.
		char[] arr = (TypeStr + ITStr).toCharArray();
		// target positions used to scramble the characters, shifted by rand
		int[] arr1 = { 17, 23, 19, 26, 8, 18, 22, 13, 0, 27, 9, 1, 6, 28, 2,
				15, 4, 21, 16, 7, 10, 24, 3, 20, 12, 14, 25, 11, 5 };

		char[] tempArr = new char[arr.length];

		for (int i = 0; i < arr.length; i++) {

			char b = arr[i];

			// The slot is (29 - rand + arr1[i]) % 29; with rand 5 the first character goes to (29
			// - 5 + 17) % 29 = 12.
			int temp = (29 - (rand - arr1[i])) % 29;

			tempArr[temp] = b;
		}

		// The three-character tail carries the shift, e.g. rand 5 gives "0", a random hex digit,
		// then "5".
		String str = String.valueOf(tempArr) + RandStr;

		return str;
	}

	// Encodes the device id together with the current time stamp
	public static String getITStr(Context activity) {

		String IMEIStr = null;

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		int x = tm.getPhoneType();

		// The id is read from the telephony service, and an all-zero id is replaced by a fixed
		// 15-digit one.
		String IMEI = tm.getDeviceId();

		if (IMEI.equals("000000000000000")) {

			IMEI = "357988020788738";

		}

		if (x == TelephonyManager.PHONE_TYPE_CDMA) {

			IMEI = main(IMEI); // the CDMA id is hexadecimal, convert it to decimal

			if (IMEI.length() < 15) {

				int i = 15 - IMEI.length();

				for (int y = 0; y < i; y++) {

					IMEI = 1 + IMEI;

				}

			}

			// After conversion the id is left-padded with 1s and cut to 15 characters, so "255"
			// becomes twelve 1s followed by "255".
			IMEI = IMEI.subSequence(0, 15).toString();

		} else if (x == TelephonyManager.PHONE_TYPE_GSM) {// the device id is used unchanged

		} else if (x == TelephonyManager.PHONE_TYPE_NONE) {

			IMEI = "357988020788738";

		}

		if (IMEI.length() < 15) {// pad the id to 15 digits with leading ones

			int i = 15 - IMEI.length();

			for (int y = 0; y < i; y++) {

				IMEI = 1 + IMEI;

			}

		}

		long stamp = System.currentTimeMillis() / 1000;

		// the divisor is taken from two digits of the time stamp
		String chuStr = Integer.toString((int) stamp).subSequence(8, 10)
				.toString();

		// The id splits into a 9-digit head and a 6-digit tail, and each is divided by chu.
		String beichu = IMEI.subSequence(0, 9).toString();

		String beichu1 = IMEI.subSequence(9, 15).toString();

		// chu is the last two digits of the 10-digit seconds string, e.g. 42, and a zero becomes
		// 79.
		int chu = Integer.valueOf(chuStr);

		if (Integer.valueOf(chuStr) == 0) {// avoid dividing by zero

			chu = Integer.valueOf(chuStr) + 79;
		}

		// Head 123456789 divided by 42 gives 2939447 remainder 15, padded below to "002939447" and
		// "15".
		long shang = Long.valueOf(beichu) / chu;

		long yu = Long.valueOf(beichu) % chu;

		String shangStr = String.valueOf(shang);

		String yuStr = String.valueOf(yu);

		switch (shangStr.length()) {// pad the quotient to 9 digits

		case 6:

			shangStr = "000" + shangStr;

			break;

		case 7:

			shangStr = "00" + shangStr;

			break;

		case 8:

			shangStr = "0" + shangStr;

			break;

		}

		if (yuStr.length() == 1) {

			yuStr = "0" + yuStr;

		}

		// Tail 012345 divided by 42 gives 293 remainder 39, padded to "000293" and "39"; each
		// remainder is under chu, so two digits suffice.
		long shang1 = Long.valueOf(beichu1) / chu;

		long yu1 = Long.valueOf(beichu1) % chu;

		String shangStr1 = String.valueOf(shang1);

		String yuStr1 = String.valueOf(yu1);

		switch (shangStr1.length()) {

		case 3:

			shangStr1 = "000" + shangStr1;

			break;

		case 4:

			shangStr1 = "00" + shangStr1;

			break;

		case 5:

			shangStr1 = "0" + shangStr1;

			break;

		}

		if (yuStr1.length() == 1) {

			yuStr1 = "0" + yuStr1;

		}

		// The remainders swap places, so the example gives "39002939447" + "15000293", followed by
		// the clock in hex.
		String a = yuStr1 + shangStr;

		String b = yuStr + shangStr1;

		IMEIStr = a + b;

		String timeStr = Integer.toHexString((int) stamp);

		return IMEIStr + timeStr;
	}

	public static String getRandStr(int rand) {

		int rand1 = new Random().nextInt(16);
		String rand1Str = Integer.toHexString(rand1);
		String randStr = null;
		String s = String.valueOf(rand);

		String newStr;

		// rand from getStr is 0–29, so a single digit gets a leading zero before the split.
		if (s.length() == 1) {

			randStr = "0" + s;

		} else if (s.length() == 2) {

			randStr = s;

		}

		// insert a random hex digit between the two digits of rand
		newStr = String.valueOf(randStr.substring(0, 1)) + String.valueOf(rand1Str)
				+ String.valueOf(randStr.substring(1, randStr.length()));

		return newStr;
	}

	// Sum of the ASCII codes of part of the MD5 of "AD", modulo 255, in hex
	public static String getTypeStr() {

		// Characters 8–23 of the 32-character digest; the input is constant, so every call gives
		// the same result.
		String end = getMD5("AD").subSequence(8, 24).toString();

		int count = 0;

		byte[] asc = end.getBytes();

		for (int i = 0; i < asc.length; i++) {
			count += asc[i];
		}

		int yu = count % 255;

		String TypeStr = Integer.toHexString(yu);

		return TypeStr;
	}

	public static String getMD5(String source) {
		String MD5 = null;

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(source.getBytes());

			byte tmp[] = md.digest();

			char str[] = new char[16 * 2];

			int k = 0;

			for (int i = 0; i < 16; i++) {

				byte byte0 = tmp[i];

				// Each byte becomes two lowercase hex characters, high nibble first; masking with
				// 0xf keeps negative bytes within 0–15.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];

				str[k++] = hexDigits[byte0 & 0xf];

			}

			MD5 = new String(str);

			return MD5;

		} catch (Exception e) {

			// On failure the trace is printed and null is returned.
			e.printStackTrace();

		}

		return MD5;

	}

	public String encodeHex(int integer) {

		StringBuffer buf = new StringBuffer(2);

		// Only the low 8 bits are kept, with a leading zero below 0x10, so 5 gives "05" and 0x1ab
		// gives "ab".
		if ((integer & 0xff) < 0x10) {

			buf.append("0");
		}
		buf.append(Long.toString(integer & 0xff, 16));
		return buf.toString();
	}

	// Converts a hexadecimal string to its decimal representation
	public static String main(String string) {

		// Parses the text as base 16, so "ff" yields "255"; non-hex input throws
		// NumberFormatException.
		Long l = Long.parseLong(string, 16);

		string = String.valueOf(l);

		return string;
	}

}
