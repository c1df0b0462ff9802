/*
 * Static helpers that render byte rates, file sizes and durations as short strings, and that
 * report whether external storage is mounted. Sizes step in units of 1024. Amounts below 1 MB are
 * truncated to whole units, and larger ones get two decimals.
 */
package com.syneRia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	public static String FormatSpeed(long speedInBytePerSec) {

		long iSpeed = speedInBytePerSec;
		String strResut = "";
		
		// For example, 1536 gives "1KB/s" because of integer division, and 3145728 gives
		// "3.00MB/s".
		if (iSpeed < 1024L) {
			strResut = iSpeed + "B/s";
		}
		else if (iSpeed < 1024L * 1024L  ) {
			iSpeed = iSpeed / 1024L;
			strResut = iSpeed + "KB/s";			
		}
		else {			
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = iSpeed / (1024.0 * 1024);
			strResut = df.format(fSpeed) + "MB/s";
		}
		return strResut;
	}
	
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat  df = new DecimalFormat("0.00");
		String strResut;
		
		// No unit above GB is used, so very large sizes come out as a large GB number.
		if (iSize < 1024L) {
			strResut = iSize + "B";
		}
		else if (iSize < 1024L * 1024L  ) {
			iSize = iSize / 1024L;
			strResut = iSize + "KB";			
		}
		else if (iSize < 1024L * 1024L * 1024L){
			double fSpeed = iSize / (1024.0 * 1024);
			strResut = df.format(fSpeed) + "MB";
		}
		else {			
			double fSpeed = iSize / (1024.0 * 1024 *1024);
			strResut = df.format(fSpeed) + "GB";
		}
		return strResut;
	}
	
	public static String FormatDuration(int iDuration) {

		// Input is in seconds, and the fields are not zero-padded. For example, 3725 gives
		// "1:2:5", and 65 gives "1:5" because the hour part is dropped when it is zero.
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		StringBuffer sbResult = new StringBuffer();
		String strDuration;
		if (iHour > 0) {
			sbResult.append(iHour);
			sbResult.append(':');
			sbResult.append(iMinute);
			sbResult.append(':');
			sbResult.append(iSecond);
			strDuration = sbResult.toString();
		}
		else {
			sbResult.append(iMinute);
			sbResult.append(':');
			sbResult.append(iSecond);
			strDuration = sbResult.toString();
		}
		return strDuration;
	}
	
	/**
	 * True only when the state is MEDIA_MOUNTED; a read-only mount counts as no storage.
	 */
	public static boolean hasStorage(){
		boolean bRet = false;
		String strTmp = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(strTmp))
			bRet = true;
		return bRet;
	}
}
