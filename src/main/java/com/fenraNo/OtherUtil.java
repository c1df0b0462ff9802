/*
 * Static helpers that turn byte rates, byte counts and second counts into short display strings,
 * and report whether external storage is mounted.
 */
package com.fenraNo;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	/**
	 * Uses binary units: 1536 gives 1KB/s because the division truncates, and 3145728 gives
	 * 3.00MB/s.
	 */
	public static String FormatSpeed (long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;
		
		String strSpeed = "";
		if(iSpeed < 1024) {
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		} else {		
			DecimalFormat df = new DecimalFormat("0.00");				
			double fSpeed = (double)iSpeed / (1024 * 1024);
		
			strSpeed = df.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	
	/**
	 * Same scale with an added GB step; 1572864 gives 1.50MB, while values under one megabyte give
	 * truncated whole kilobytes.
	 */
	public static String FormatFileSize (long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String strSize = "";
		
		DecimalFormat df = new DecimalFormat("0.00");				
		
		if(iSize < 1024) {
			strSize = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			strSize = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024){		
			double fSpeed = (double)iSize / (1024 * 1024);
			strSize = df.format(fSpeed) + "MB";
		} else {
			double fSize = (double) iSize / (1024 * 1024 * 1024);
			strSize = df.format(fSize) + "GB";
		}
		return strSize;
	}
	
	/**
	 * Fields are not zero padded: 3725 gives 1:2:5 and 65 gives 1:5.
	 */
	public static String FormatDuration (int iDuration) {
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
	
	/**
	 * Only the fully mounted state counts; a read-only mount returns false.
	 */
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
			return true;
		} else {
			return false;
		}
	}
}
