/*
 * Static helpers that turn a byte rate, a byte count or a number of seconds into display text, and
 * report whether external storage is mounted, which MyFavoriteActivity.getFile uses to choose its
 * root.
 */
package com.jalsaRix;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	/**
	 * KB uses integer division, so 1536 gives "1KB/s". MB keeps two decimals, so 1572864 gives
	 * "1.50MB/s". Negative input falls into the bytes branch.
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
		String strSpeed;
		long iSpeed = speedInBytePerSec;
		if (iSpeed < 1024)// Byte
		{
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < 1048576)// KB
		{
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		} else
		// MB
		{
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = iSpeed / (1024 * 1024.0);
			strSpeed = formatter.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	public static String FormatFileSize(long fileSizeInByte) {
		String strFileSize;
		long iSize = fileSizeInByte;
		// DecimalFormat follows the default locale, so the decimal separator may be a comma.
		// 3221225472 gives "3.00GB".
		DecimalFormat formatter = new DecimalFormat("0.00");
		if (iSize < 1024)// Byte
		{
			strFileSize = iSize + "B";
		} else if (iSize < 1048576)// KB
		{
			iSize = iSize / 1024;
			strFileSize = iSize + "KB";
		} else if (iSize < 1073741824)// MB
		{
			double fSpeed = iSize / (1024 * 1024.0);
			strFileSize = formatter.format(fSpeed) + "MB";
		} else
		// GB
		{
			double fSpeed = iSize / (1024 * 1024 * 1024.0);
			strFileSize = formatter.format(fSpeed) + "GB";
		}
		return strFileSize;
	}

	/**
	 * Input is in seconds and parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		String strDuration;

		int iHour = (iDuration) / (60 * 60);
		int iMinute = (iDuration % (60 * 60)) / 60;
		int iSecond = iDuration % 60;
		if (iHour > 0)
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		else
			strDuration = iMinute + ":" + iSecond;
		return strDuration;
	}
	
	/**
	 * 判断存储卡是否已挂载
	 * @return boolean
	 */
	public static boolean hasStorage(){
		// True only for MEDIA_MOUNTED; a read-only mount returns false.
		String strTmp = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(strTmp);
	}

}
