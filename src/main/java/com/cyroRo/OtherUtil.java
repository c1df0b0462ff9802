/*
 * Static helpers that format byte rates, byte sizes and second counts as text, and that check
 * whether external storage is mounted; MyFavoriteActivity uses hasStorage to pick its storage
 * root.
 */
package com.cyroRo;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Below 1024 it shows whole bytes, below 1048576 whole kilobytes (truncated), and above that
	 * megabytes with two decimals: 1536 gives "1KB/s" and 1572864 gives "1.50MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		String strSpeed;
		if (iSpeed < 1024l)
			strSpeed = iSpeed + "B/s";
		else if (iSpeed < 1048576l) {
			iSpeed /= 1024l;
			strSpeed = iSpeed + "KB/s";
		} else {
			DecimalFormat format = new DecimalFormat("0.00");
			double fSpeed = iSpeed / 1048576d;
			strSpeed = format.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	/**
	 * Same tiers plus a gigabyte tier from 1073741824 up; every size from one megabyte up gets two
	 * decimals.
	 */
	public static String FormatFileSize(long iSize) {
		String strSize;
		DecimalFormat format = new DecimalFormat("0.00");
		if (iSize < 1024)
			strSize = iSize + "B";
		else if (iSize < 1048576) {
			iSize /= 1024;
			strSize = iSize + "KB";
		} else if (iSize < 1073741824) {
			double fSpeed = iSize / 1048576d;
			strSize = format.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / 1073741824d;
			strSize = format.format(fSpeed) + "GB";
		}
		return strSize;
	}

	/**
	 * Fields are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		String strDuration;
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		if (iHour > 0)
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		else
			strDuration = iMinute + ":" + iSecond;
		return strDuration;
	}

	public static boolean hasStorage() {
		boolean hasStorage = false;
		// 判断是否插入sdcard
		String strTmp = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
			hasStorage = true;
		}
		return hasStorage;
	}

}
