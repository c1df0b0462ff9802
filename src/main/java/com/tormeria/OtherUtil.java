/*
 * Static helpers that format byte rates, byte sizes and second counts as text, and report whether
 * external storage is mounted, which MyFavoriteActivity.getFile uses to choose its root directory.
 */
package com.tormeria;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Below 1024 the raw byte count is shown; below 1 MiB integer division truncates, e.g. 1536
	 * gives "1KB/s"; larger values get two decimals, e.g. 1572864 gives "1.50MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		if (iSpeed < 1024) { // B
			return iSpeed + "B/s";
		}
		if (iSpeed < 1048576) { // KB
			iSpeed /= 1024;
			return iSpeed + "KB/s";
		}
		DecimalFormat formatter = new DecimalFormat("0.00");
		double fSpeed = (double) iSpeed / (double) (1024 * 1024);
		return formatter.format(fSpeed) + "MB/s";
	}

	/**
	 * Same steps as FormatSpeed plus a GB step from 1 GiB up.
	 */
	public static String FormatFileSize(long iSize) {
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) { // B
			return iSize + "B";
		}
		if (iSize < 1048576) { // KB
			iSize /= 1024;
			return iSize + "KB";
		}
		if (iSize < 1073741824) { // MB
			double fSpeed = (double) iSize / (double) (1024 * 1024);
			return formatter.format(fSpeed) + "MB";
		}

		// GB
		double fSpeed = (double) iSize / (double) (1024 * 1024 * 1024);
		return formatter.format(fSpeed) + "GB";
	}

	/**
	 * Fields are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;

		String strDuration;
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}

		return strDuration;
	}

	public static boolean hasStorage() {
		boolean bSucc = false;

		String strTmp;
		strTmp = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
			bSucc = true;
		}

		return bSucc;
	}

}
