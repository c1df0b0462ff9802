/*
 * Static helpers that format byte rates, byte sizes and second counts as short strings, and report
 * whether external storage is mounted, which MyFavoriteActivity.getFile uses to pick its root
 * folder. Each helper is a pure function of its argument, apart from the storage check, which
 * reads the current state.
 */
package com.bribeVel;

import android.os.Environment;

import java.text.DecimalFormat;

/******************************************************************************
 *  Function: Merge other utility functions 
 ******************************************************************************/
public class OtherUtil
{
	/******************************************************************************
	 *	函数名：FormatSpeed
	 * 	功能描述：根据速度表示法格式化，用于下载显示
	 * 	参数：速度，字节/秒
	 * 	返回值：速度格式化的字符串。如：10KB/s
	 ******************************************************************************/
	public static String FormatSpeed(long speedInBytePerSec)
	{
		long iSpeed = speedInBytePerSec;			
		DecimalFormat formatter = new DecimalFormat("0.00");
				
		double fSpeed = 0.0f;
		String strSpeed = null;
		// Negative values also fall into this branch. The KB branch truncates, so 1536 gives
		// 1KB/s, while MB keeps two decimals, so 1572864 gives 1.50MB/s. DecimalFormat uses the
		// default locale's decimal separator.
		if( iSpeed < 1024 )				//B/s
		{
			strSpeed = iSpeed + "B/s";		
		}
		else if( iSpeed < 1024 * 1024 )	//KB/s
		{
			iSpeed /= 1024;
			strSpeed = iSpeed + "KB/s";
		}
		else							//MB/s
		{
			fSpeed = iSpeed/(1024.0 * 1024.0);
			strSpeed = formatter.format(fSpeed) + "MB/s";
		}
		
		return strSpeed;
	}
	
	/******************************************************************************
	 *	函数名：FormatFileSize
	 * 	功能描述：格式化文件大小
	 * 	参数：文件大小，字节
	 * 	返回值：文件大小格式化字符串，如：10KB
	 ******************************************************************************/
	public static String FormatFileSize(long fileSizeInByte)
	{
		long iSize = fileSizeInByte;			
		DecimalFormat formatter = new DecimalFormat("0.00");
				
		double fSpeed = 0.0f;
		String strSpeed = null;
		// Same thresholds as FormatSpeed, plus a GB tier: 2047 gives 1KB, and 1610612736 gives
		// 1.50GB.
		if( iSize < 1024 )				//B
		{
			strSpeed = iSize + "B";		
		}
		else if( iSize < 1024 * 1024 )	//KB
		{
			iSize /= 1024;
			strSpeed = iSize + "KB";
		}
		else if ( iSize < 1024 * 1024 * 1024)							//MB
		{
			fSpeed = iSize/(1024.0 * 1024.0);
			strSpeed = formatter.format(fSpeed) + "MB";
		}
		else
		{
			fSpeed = iSize/(1024.0 * 1024.0 * 1024.0);
			strSpeed = formatter.format(fSpeed) + "GB";
		}
		
		return strSpeed;
	}
	
	/******************************************************************************
	 *	函数名：FormatDuration
	 * 	功能描述：回放进度转换为时间格式，如1:33:25
	 * 	参数：iDuration
	 ******************************************************************************/
	public static String FormatDuration(int iDuration)
	{
		// Input is in seconds, and the parts are not zero-padded: 3725 gives 1:2:5 and 95 gives
		// 1:35. The hour is shown only when it is at least 1.
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = (iDuration % 60);
		
		String strDuration = "";
		if( 0 < iHour )
		{
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		}
		else
		{
			strDuration = iMinute + ":" + iSecond;
		}
		
		return strDuration;

	}
	
	/******************************************************************************
	 * 函数名：hasStorage
	 * 功能描述：检查当前手机是否有可用的sdcard
	 * 返回值：如果有，返回true；否则返回false。
	 ******************************************************************************/
	public static  boolean hasStorage()
	{
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		String strTmp = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(strTmp))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
}
