/*
 * Static helpers that turn byte counts, transfer rates and second counts into short strings in
 * 1024-based units, plus a check that external storage is mounted, which MyFavoriteActivity uses
 * to choose a base directory.
 */
package com.brileVo;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

	public static String FormatSpeed(long iSpeed) 
	{
		String strSpeed;
		if (iSpeed < 1024)
			strSpeed = iSpeed + "B/s";
		else if (iSpeed < 1024*1024)
		{
			// Integer division truncates, so 1536 gives "1KB/s", while 1572864 reaches the MB
			// branch and gives "1.50MB/s".
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		}
		else
		{
			DecimalFormat df = new DecimalFormat("0.00");  
			double fSpeed = (double)iSpeed / (double)(1024*1024);
			strSpeed = df.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	public static String FormatFileSize(long iSize)
	{
		String strSize;
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
		// Same thresholds as FormatSpeed, plus a GB step at 1024^3. Negative sizes fall into the
		// bytes branch.
		if (iSize < 1024)
			strSize = String.valueOf(iSize) + "B";
		else if (iSize < 1024*1024)
		{
			iSize = iSize / 1024;
			strSize = String.valueOf(iSize) + "KB";
		}
		else if (iSize < 1024*1024*1024) 
		{
			double fSize = (double)iSize / (double)(1024*1024);
			strSize = df.format(fSize) + "MB";//返回的是String类型
		}
		else
		{
			double fSize = (double)iSize / (double)(1024*1024*1024);
			strSize = df.format(fSize) + "GB";//返回的是String类型
		}
		return strSize;
	}

	public static String FormatDuration(int iDuration)
	{
		String strDuration;
		// Fields are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		if (iHour > 0)
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		else
			strDuration = iMinute + ":" + iSecond;
		return strDuration;
	}

	public static boolean hasStorage()
	{
		// Only MEDIA_MOUNTED counts, so read-only media returns false.
		String strTmp = Environment.getExternalStorageState();//取得外部存储卡的状态
		if (Environment.MEDIA_MOUNTED.equals(strTmp)) 
			return true;
		else
			return false;
	}
}
