/*
 * Static helpers that format byte rates, byte sizes and second counts as short strings, and that
 * test whether external storage is mounted. Sizes step by 1024: values below 1024 print as plain
 * bytes, values below 1024*1024 print as truncated whole KB, and larger values print with two
 * decimals.
 */
package com.BrasaNex;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	/**
	 * Whole KB are truncated, so 1536 gives "1KB/s", while 1572864 gives "1.50MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		String strSpeed;
		long iTmpSpeed = iSpeed;
		if (iTmpSpeed < 1024) {
			strSpeed = iTmpSpeed + "B/s";
		} else if (iTmpSpeed < 1024 * 1024) {
			iTmpSpeed /= 1024;
			strSpeed = iTmpSpeed + "KB/s";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double fTmp = (double) iSpeed / (1024 * 1024);
			strSpeed = df.format(fTmp) + "MB/s";
		}
				
		return strSpeed;
	}
	
	public static String FormatFileSize(long iSize) {
		String strSize;
		long iTmpSize = iSize;
		DecimalFormat df = new DecimalFormat("0.00");
		if (iTmpSize < 1024) {
			strSize = iTmpSize + "B";
		} else if (iTmpSize < 1024 * 1024) {
			iTmpSize /= 1024;
			strSize = iTmpSize + "KB";
		} else if (iTmpSize < 1024 * 1024 * 1024) {
			double fTmp = (double) iSize / (1024 * 1024);
			strSize = df.format(fTmp) + "MB";
		} else {
			double fTmp = (double) iSize / (1024 * 1024 * 1024);
			strSize = df.format(fTmp) + "GB";
		}
				
		return strSize;
	}
	
	/**
	 * Fields are not zero-padded: 3725 seconds gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / (60 * 60);
		int iMinute = (iDuration % (60 * 60)) / 60;
		int iSecond = iDuration % 60;
		String strDuration;
		
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		
		return strDuration;
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED, so a read-only mount counts as having no storage.
	 */
	public static boolean hasStorage() 
	{
		String sState =  android.os.Environment.getExternalStorageState();

		return android.os.Environment.MEDIA_MOUNTED.equals(sState);
	}
}
