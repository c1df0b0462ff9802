/*
 * Formats byte counts, byte rates and second counts as short strings, and tests whether external
 * storage is mounted. Sizes step by 1024: below a megabyte they show whole units, from a megabyte
 * up they show two decimals.
 */
package com.jalraNia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

	/**
	 * Format File speed
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
        long iSpeed=speedInBytePerSec;
		String result;
		// KB values are truncated: 1536 gives "1KB/s", while 3145728 gives "3.00MB/s".
		if (iSpeed < 1024) {
			result = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			result = iSpeed + "KB/s";
		} else {
			 DecimalFormat formatter = new DecimalFormat("0.00"); 
			double fSpeed=(double) iSpeed/ (1024 * 1024);
			String s=formatter.format(fSpeed);
			result = s + "MB/s";
		}
		return result;
	}

	/**
	 * Format File Size
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize=fileSizeInByte;
		String result;
		 DecimalFormat formatter = new DecimalFormat("0.00"); 
		if (iSize < 1024) {
			result = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			result = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed=(double) iSize/ (1024 * 1024);
			String s=formatter.format(fSpeed);
			result = s + "MB";
		} else {
			double fSpeed=(double) iSize/ (1024 * 1024*1024);
			String s=formatter.format(fSpeed);
			result = s + "GB";
		}
		return result;
	}
	

	/**
	 * Splits seconds with no zero padding: 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		String strDuration;
		if (iHour > 0) {
			strDuration=iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration=iMinute + ":" + iSecond;
		}
		return strDuration;
	}

	/**
	 * True only when the state equals MEDIA_MOUNTED, so a read-only mount counts as no storage.
	 */
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
			return true;
		}
		return false;
	}
}
