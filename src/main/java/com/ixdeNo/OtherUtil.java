/*
 * Formats numbers for display and checks whether external storage is mounted; each method is
 * static and keeps no state.
 */
package com.ixdeNo;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * 操作类
 */
public class OtherUtil {
	
	
	/**
	 * 速度转换
	 * @param speedInBytePerSec 速度 单位：Byte/Second
	 * @return 格式化后的速度大小
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;
		String sRet="";
		// Below 1024 the raw count is shown; the KB branch uses integer division, so 1536 gives
		// "1KB/s", while 1572864 gives "1.50MB/s".
		if(iSpeed < 1024)//1024b=1KB
		{
			sRet = iSpeed+"B/s";
		}else if(iSpeed < 1048576)//1024KB=1MB
		{
			iSpeed = iSpeed/1024;
			sRet = iSpeed+"KB/s";
		}else {
			DecimalFormat formatter = new DecimalFormat("0.00");  
			double fSpeed = (double) iSpeed/(1024*1024);
			sRet = formatter.format(fSpeed)+"MB/s";
		}
		
		return sRet;
	}
	
	/**
	 * 文件大小转换
	 * @param fileSizeInByte 以byte为单位的大小
	 * @return String格式的大小，格式：xxB,xxKB、xxMB、xxGB
	 */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String sRet="";
		DecimalFormat formatter = new DecimalFormat("0.00");  
		// Same thresholds as FormatSpeed with a GB step added; KB is truncated, MB and GB keep two
		// decimals, so 1610612736 gives "1.50GB".
		if(iSize < 1024)//1024b=1KB
		{
			sRet = iSize+"B";
		}else if(iSize < 1048576)//1024KB=1MB
		{
			iSize = iSize/1024;
			sRet = iSize+"KB";
		}else if(iSize < 1073741824)//1024MB=1GB
		{
			double fSize = (double) iSize/(1024*1024);
			sRet = formatter.format(fSize)+"MB";
		}else
		{
			double fSize = (double) iSize/(1024*1024*1024);
			sRet = formatter.format(fSize)+"GB";
		}
		return sRet;
	}
	/**
	 * 把以秒为单位的整数转换成“时分秒”的字符串显示
	 * @param iDuration 以秒为单位的整数
	 * @return 格式为 小时:分钟:秒 的显示，不补零；小时为0时只显示 分钟:秒
	 */
	public static String FormatDuration(int iDuration) {
		int iHour=0;
		int iMinute=0;
		int iSecond=0;
		String sRet = "";
		// 3725 seconds gives 1 hour, 2 minutes, 5 seconds, shown as "1:2:5" without padding; 125
		// gives "2:5".
		iHour = (int) iDuration/3600;
		iMinute= (int) (iDuration%3600)/60;
		iSecond = iDuration % 60;
		
		if(iHour>0)
		{
			sRet = iHour+":"+iMinute+":"+iSecond;
		}else
		{
			sRet = iMinute+":"+iSecond;
		}
		
		return sRet;
	}
	
	/**
	 * 判断SD卡是否存在
	 * @return SD卡已挂载时返回true
	 */
	public static boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		// Only a mounted state counts, so any other state, a read-only mount included, returns
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	
}
