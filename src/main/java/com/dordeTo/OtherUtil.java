/*
 * Static helpers that turn byte counts, speeds and second counts into short display strings, and
 * report whether external storage is mounted.
 */
package com.dordeTo;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil
{
	/**
	 * Below 1024 gives whole bytes, below 1048576 whole kilobytes by integer division (1536 gives
	 * 1KB/s), and anything larger gives megabytes with two decimals.
	 */
	public static String FormatSpeed(long speedInBytePerSec)
	{
		long iSpeed = speedInBytePerSec;
		String strSpeed;

		if(iSpeed < (long)0x400)
		{
			strSpeed = iSpeed + "B/s";
		}
		else if(iSpeed < (long)0x100000)
		{
			iSpeed /= (long)1024;
			strSpeed = iSpeed + "KB/s";
		}
		else
		{
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = iSpeed / 1048576.0;
			strSpeed = formatter.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}
	/**
	 * Same tiers plus gigabytes from 1073741824 bytes up; 1572864 gives 1.50MB.
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		String strSize;

		if(iSize < (long)0x400)
		{
			strSize = iSize + "B";
		}
		else if(iSize < (long)0x100000)
		{
			iSize /= (long)1024;
			strSize = iSize + "KB";
		}
		else if(iSize < (long)0x40000000)
		{
			double fSpeed = iSize / 1048576.0;
			strSize = formatter.format(fSpeed) + "MB";
		}
		else
		{
			double fSpeed = iSize / 1073741824.0;
			strSize = formatter.format(fSpeed) + "GB";
		}

		return strSize;
	}
	/**
	 * Parts are not zero padded: 3725 seconds gives 1:2:5, and 65 gives 1:5.
	 */
	public static String FormatDuration(int iDuration)
	{
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		String strDuration;

		if(iHour > 0)
		{
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		}
		else
		{
			strDuration = iMinute + ":" + iSecond;
		}

		return strDuration;
	}
	/**
	 * Only the exact mounted state counts, so a read-only mount returns false.
	 */
	public static boolean hasStorage()
	{
		String strTmp = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(strTmp);
	}

}
