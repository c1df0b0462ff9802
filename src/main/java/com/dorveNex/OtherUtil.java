/*
 * Static helpers that turn byte counts and second counts into short display strings, and check
 * whether external storage is mounted.
 */
package com.dorveNex;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Below 1024 shows bytes; below 1 MiB shows whole KB, truncated (1536 gives 1KB/s); above
	 * that, two decimals of MB (1572864 gives 1.50MB/s).
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
		String strSpeed = "";
		long iSpeed = speedInBytePerSec;
		if (iSpeed < 1024) {
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		} else {
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (double) (1024 * 1024);
			strSpeed = formatter.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	};

	/**
	 * Same tiers as FormatSpeed plus GB from 1 GiB; 1024*1024*1024 still fits in an int.
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		String strSize = "";
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024) {
			strSize = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			strSize = iSize + "KB";
		} else {
			if (iSize < 1024 * 1024 * 1024) {
				double fSpeed = (double) iSize / (double) (1024 * 1024);
				strSize = formatter.format(fSpeed) + "MB";
			} else {
				double fSpeed = (double) iSize / (double) (1024 * 1024 * 1024);
				strSize = formatter.format(fSpeed) + "GB";
			}
		}
		return strSize;
	}

	/**
	 * Fields are not zero-padded: 3725 seconds gives 1:2:5 and 65 gives 1:5.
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

	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		// "mounted" is the fully mounted state; read-only or absent media return false.
		if ("mounted".equals(strTmp)) {
			return true;
		} else
			return false;
	}
}
