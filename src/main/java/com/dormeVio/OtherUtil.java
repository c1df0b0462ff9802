/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display strings,
 * plus a check that external storage is mounted.
 */
package com.dormeVio;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil 
{
	public static String FormatSpeed(long speedInBytePerSec)
	{
		String strSpeed = "";
		long iSpeed = speedInBytePerSec;
		// Below 1048576 the value is truncated to whole KB, so 1536 gives 1KB/s; from there up it
		// shows two decimals, so 1572864 gives 1.50MB/s.
		if	(iSpeed < 1024L)
		{
			strSpeed = iSpeed + "B/s";		
		}
		else if(iSpeed < 1024L*1024L)
		{
			iSpeed /= 1024L;
			strSpeed = iSpeed + "KB/s";	
		}
		else
		{
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = iSpeed/(1024.0*1024.0);
			strSpeed = df.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}
		
	public static String FormatFileSize(long fileSizeInByte)
	{
		String strSize = "";
		long iSize = fileSizeInByte;
		DecimalFormat df = new DecimalFormat("0.00");
		// Same steps as FormatSpeed, with a GB tier from 1073741824 bytes.
		if	(iSize < 1024L)
		{
			strSize = iSize + "B";		
		}
		else if(iSize < 1024L*1024L)
		{
			iSize /= 1024L;
			strSize = iSize + "KB";	
		}
		else if(iSize < 1024L*1024L*1024L)
		{
			double fSpeed = iSize/(1024.0*1024.0); 
			strSize = df.format(fSpeed) + "MB";
		}
		else
		{
			double fSpeed = iSize/(1024.0*1024.0*1024.0);
			strSize = df.format(fSpeed) + "GB";
		}
		return strSize;
	}

	public static String FormatDuration(int iDuration)
	{
		String strDuration = "";
		// Fields are not zero-padded: 3725 seconds gives 1:2:5, and 65 gives 1:5.
		int iHour = iDuration/3600;
		int iMinute = (iDuration%3600)/60;
		int iSecond = (iDuration%60);
		if(iHour > 0)
		{
			strDuration = iHour+":"+iMinute+":"+iSecond;
		}
		else
		{
			strDuration = iMinute+":"+iSecond;
		}
		  
		return strDuration;
	}
	
	public static boolean hasStorage()
	{
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}
