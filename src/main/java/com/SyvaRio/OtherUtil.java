/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display strings,
 * stepping units by 1024, plus a check that external storage is mounted, which
 * MyFavoriteActivity.getFile calls.
 */
package com.SyvaRio;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	public static String FormatSpeed(long speedInBytePerSec)
	{	
		long iSpeed = speedInBytePerSec;
		String strSpeed = null; 
		
		if(iSpeed < 1024)
		{
			strSpeed = iSpeed + "B/s";		
		}
		else if(iSpeed < 1024*1024)
		{
			// The KB branch uses integer division and drops the fraction, so 1536 gives "1KB/s".
			// At 1 MiB or more the value has two decimals, so 1572864 gives "1.50MB/s".
			iSpeed /= 1024;
			strSpeed  = iSpeed + "KB/s";
		}
		else
		{
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = iSpeed/(1024.0*1024);
			strSpeed  = df.format(fSpeed)+"MB/s";
		}
		return strSpeed;
	}
	
	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;
		DecimalFormat df = new DecimalFormat("0.00");
		
		String strSize = null;
		
		if(iSize < 1024)
		{
			strSize = iSize + "B";
		}
		else if(iSize < 1024*1024)
		{
			// Sizes are truncated to whole KB below 1 MiB. Larger sizes get two decimals in MB, or
			// in GB from 1 GiB on.
			iSize /= 1024;
			strSize = iSize + "KB";
		}
		else if(iSize < 1024*1024*1024)
		{
			double fSpeed = iSize/(1024.0*1024);
			strSize = df.format(fSpeed) + "MB"; 
		}
		else
		{
			double fSpeed = iSize/(1024.0*1024*1024);
			strSize = df.format(fSpeed) + "GB"; 
		}
		return strSize;
	}
	
	
	public static String FormatDuration(int iDuration)
	{
		
		// The parts are not zero-padded, so 3725 gives "1:2:5" and 65 gives "1:5".
		int iHour = iDuration / 3600;
		int iMinute = (iDuration%3600) / 60;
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
	
	public static boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		
		// Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
		if ( Environment.MEDIA_MOUNTED.equals(state))
		{			
			return true;
		}
		return false;
	}
}
