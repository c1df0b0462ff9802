/*
 * Turns byte rates, byte counts and second counts into short display strings, and reports whether
 * external storage is mounted, which getFile uses to choose its root folder.
 */
package com.syleTro;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Under 1024 shows bytes; under 1024*1024 truncates to whole KB, so 1536 gives 1KB/s; above
	 * that shows two decimals, so 1572864 gives 1.50MB/s.
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
		String string;
		long iSpeed = speedInBytePerSec;
		if (iSpeed < 1024) {
			string = String.valueOf(iSpeed) + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			string = String.valueOf(iSpeed) + "KB/s";
		} else {
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (1024 * 1024);
			string = formatter.format(fSpeed) + "MB/s";
		}

		return string;
	}

	/**
	 * Same steps as FormatSpeed plus a GB step; the 1024*1024*1024 bound still fits in an int.
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		String string;
		if (iSize < 1024) {
			string = String.valueOf(iSize) + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			string = String.valueOf(iSize) + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (1024 * 1024);
			string = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024 * 1024 * 1024);
			string = formatter.format(fSpeed) + "GB";
		}

		return string;
	}

	/**
	 * Parts are not zero-padded: 3725 seconds gives 1:2:5 and 65 gives 1:5.
	 */
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = (iDuration % 3600) % 60;
		String strDuration;
		if (iHour > 0) {
			strDuration = String.valueOf(iHour) + ":"
					+ String.valueOf(iMinute) + ":" + String.valueOf(iSecond);
		} else {
			strDuration = String.valueOf(iMinute) + ":"
					+ String.valueOf(iSecond);
		}
		return strDuration;
	}
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		// True only in the fully mounted state, so read-only or absent storage returns false.
		return Environment.MEDIA_MOUNTED.equals(strTmp);
	}
	
}
