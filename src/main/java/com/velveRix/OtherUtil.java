/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings,
 * plus a mounted-storage check that MyFavoriteActivity.getFile uses to pick its base directory.
 */
package com.velveRix;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil{
	/**
	 * Kilobytes use integer division, so 1536 gives 1KB/s; from 1 MB up two decimals show, so
	 * 1572864 gives 1.50MB/s.
	 */
	public static String FormatSpeed(long speedInBytePerSec)
	{
		String strSpeed;
		long iSpeed = speedInBytePerSec;
		
		DecimalFormat formatter = new DecimalFormat("0.00");
		
		if (iSpeed < 1024) //1KB
		{
			strSpeed = iSpeed + "B/s";
		}
		else if (iSpeed < 1024 * 1024) //1MB
		{
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		}
		else
		{
			double fSpeed = (double)iSpeed / (1024 * 1024); //MB
			strSpeed = formatter.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}
	
	/**
	 * Same steps as FormatSpeed plus a GB step; 1024*1024*1024 still fits in an int.
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		String strSize;
		long iSize = fileSizeInByte;
		
		DecimalFormat formatter = new DecimalFormat("0.00");
		
		if (iSize < 1024) //1KB
		{
			strSize = iSize + "B";
		}
		else if (iSize < 1024 * 1024) //1MB
		{
			iSize = iSize / 1024;
			strSize = iSize + "KB";
		}
		else if (iSize < 1024 * 1024 * 1024) //1GB
		{
			double fSpeed = (double)iSize / (1024 * 1024); //MB
			strSize = formatter.format(fSpeed) + "MB";
		}
		else
		{
			double fSpeed = (double)iSize / (1024 * 1024 * 1024); //GB
			strSize = formatter.format(fSpeed) + "GB";
		}
		return strSize;
	}
	
	/**
	 * Fields are not zero-padded, so 3725 gives 1:2:5 and 65 gives 1:5.
	 */
	public static String FormatDuration(int iDuration)
	{
		String strDuration;
		
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		if (iHour > 0)
		{
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		}
		else
		{
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}
	
	/** 检查是否存在SDCard */
	public static boolean hasStorage() {
		// Only the mounted state counts, so read-only or absent media return false.
		String str = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED
				.equals(str)) {
			return true;
		}
		return false;
	}
}
