/*
 * Formats byte rates, file sizes and second counts as short strings, and reports whether external
 * storage is mounted, which MyFavoriteActivity.getFile uses to choose its root folder.
 */
package com.syvoTor;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Below 1024 it prints whole bytes; below 1 MiB truncated KB, e.g. 1536 -> "1KB/s"; above that
	 * two decimals, e.g. 1572864 -> "1.50MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		String strDur = "";
		if (iSpeed < 1024) {
			strDur = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			strDur = iSpeed + "KB/s";

		} else {
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = iSpeed / (1024.0 * 1024);
			strDur = formatter.format(fSpeed) + "MB/s";
		}
		return strDur;
	}

	public static String FormatFileSize(long iSize) {
		String strDur = "";
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) {
			strDur = iSize + "B";
		} else if (iSize < 1024 * 1024) {

			iSize = iSize / 1024;
			strDur = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = iSize / (1024.0 * 1024);
			strDur = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
			strDur = formatter.format(fSpeed) + "GB";
		}
		return strDur;
	}

	/**
	 * Fields are not zero-padded: 3725 -> "1:2:5" and 65 -> "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		String strDuration = "";
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}

	/**
	 * Only MEDIA_MOUNTED counts; read-only or other states return false.
	 */
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
			return true;
		}

		return false;
	}

}
