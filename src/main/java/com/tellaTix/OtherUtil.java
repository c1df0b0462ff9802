/*
 * Static helpers that turn byte rates, byte counts and second counts into short display strings,
 * plus a check for mounted external storage that getFile uses to choose its root folder.
 */
package com.tellaTix;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	//get the speed format str
	public static String FormatSpeed(long lSpeed)
	{
		String strSpeed = null;
	
		// Below 1048576 the rate is cut down with integer division, so 1536 gives 1KB/s; from
		// 1048576 up it shows two decimals, so 1572864 gives 1.50MB/s.
		if(lSpeed < 1024) 
		{
			strSpeed = lSpeed + "B/s";
		} 
		else if(lSpeed < 1048576)   {
			lSpeed /= 1024;
			strSpeed = lSpeed + "KB/s";
		} 
		else 
		{
			DecimalFormat df0_00 = new DecimalFormat("0.00");
			double tmpSpeed = lSpeed / 1048576d;
			strSpeed = df0_00.format(tmpSpeed) + "MB/s";
		}
		
		return strSpeed;
	}
	
	/**
	 * Same thresholds as FormatSpeed plus a GB step at 1073741824; the KB step also truncates.
	 */
	public static String  FormatFileSize(long lFileSize)
	{
		String strFileSize;
		DecimalFormat df0_00 = new DecimalFormat("0.00");
		
		if(lFileSize < 1024)                                    //bytes length
		{
			strFileSize = lFileSize + "B";
		}
		else if(lFileSize < 1024 * 1024)                //KB length
		{
			lFileSize /= 1024;
			strFileSize = lFileSize + "KB";
		}
		else if(lFileSize < 1024 * 1024 * 1024)     //MB length
		{
			double tmpLFileSize =  lFileSize / (1024 * 1024d);
			strFileSize = df0_00.format(tmpLFileSize)  + "MB";
		}
		else                                                               //GB length
		{
			double tmpLFileSize =  lFileSize / (1024 * 1024 * 1024d);
			strFileSize = df0_00.format(tmpLFileSize)  + "GB";
		}
		return strFileSize;
	}

	
	/**
	 * Fields are not zero-padded: 3725 gives 1:2:5 and 65 gives 1:5.
	 */
	public static String FormatDuration(int iLength)
	{
		
		int iHour = 0, iMinute = 0, iSecond = 0;
		
		//iLength is in seconds
		iHour = iLength/3600;
		iMinute = iLength%3600/60;
		iSecond = iLength%60;
		
		String strLength;
		
		if(iHour > 0)
		{
			strLength  = iHour + ":" + iMinute + ":" + iSecond;
		}
		else
			strLength = iMinute + ":" + iSecond;
		
		return  strLength;
	}
	
	
	public static boolean hasStorage() {
		String storageState = Environment.getExternalStorageState();
		boolean res;
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		res = ( "mounted".equals(storageState));
		return res;
	}
	
	
	
}
