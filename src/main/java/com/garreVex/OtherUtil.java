/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings,
 * plus a check for mounted external storage.
 */
package com.garreVex;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	
	/**
	 * Below 1024 prints raw bytes; KB uses integer division, so 1536 gives "1KB/s"; from 1048576
	 * it prints two decimals, so 1572864 gives "1.50MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		String strSpeed;
		if(iSpeed < 1024L) {
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = iSpeed / (1024 * 1024.0);
			strSpeed = df.format(fSpeed) + "MB/s"; 
		}
		return strSpeed;
	}
	
	/**
	 * Same bands as FormatSpeed, plus GB from 1073741824 upward.
	 */
	public static String FormatFileSize(long iSize) {
		DecimalFormat df = new DecimalFormat("0.00");
		String strSpeed;
		if(iSize < 1024) {
			strSpeed = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			strSpeed = iSize + "KB";
		} else if(iSize < 1024L * 1024L * 1024L){
			double fSpeed = iSize / (1024 * 1024.0);
			strSpeed = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024L * 1024L * 1024.0);
			strSpeed = df.format(fSpeed) + "GB";
		}
		return strSpeed;
	}	
	
	/**
	 * Fields are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		int iHour = (iDuration) / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		
		String strDuration;
		if(iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond; 
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}
	
    /**
     * True only for MEDIA_MOUNTED, so a read-only mount counts as no storage.
     */
    public static boolean hasStorage() {  
        String strTmp = Environment.getExternalStorageState();          
        if(Environment.MEDIA_MOUNTED.equals(strTmp)) {
        	return true;
        }
        return false;
    }
	
}
