/*
 * Static helpers that turn byte counts and rates into text in 1024-based steps, render seconds as
 * clock text, and report whether external storage is mounted. MyFavoriteActivity.getFile calls
 * hasStorage to pick its root directory.
 */
package com.lanviVio;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	public static String FormatSpeed(long iSpeed) {
		String strSpeed;
		// KB values are integer-divided, so 1536 gives "1KB/s" while 1572864 gives "1.50MB/s".
		if (iSpeed < 1024) {
			strSpeed = String.valueOf(iSpeed) + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			strSpeed = String.valueOf(iSpeed / 1024) + "KB/s";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (1024 * 1024);
			strSpeed = df.format(fSpeed) + "MB/s";
		}

		return strSpeed;
	}

	public static String FormatFileSize(long iSize) {
		String strSize;
		DecimalFormat df = new DecimalFormat("0.00");
		if (iSize < 1024) {
			strSize = String.valueOf(iSize) + "B";
		} else if (iSize < 1024 * 1024) {
			strSize = String.valueOf(iSize / 1024) + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (1024 * 1024);
			strSize = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024 * 1024 * 1024);
			strSize = df.format(fSpeed) + "GB";
		}

		return strSize;
	}

	public static String FormatDuration(int iDuration) {
		String strDuration;
		// Fields are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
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
	 * Check if phone has TFCard.
	 */
	public static boolean hasStorage() {
		boolean isStorage = false;
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only storage returns false.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			isStorage = true;
		}
		return isStorage;
	}
}
