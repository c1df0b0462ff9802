/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display strings,
 * and report whether external storage is mounted. MyFavoriteActivity uses hasStorage to choose the
 * root for ringtone paths.
 */
package com.obnofen;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * 其它常用工具类
 *
 */
public class OtherUtil {
	// 格式化网速显示
	public static String FormatSpeed(long speedInBytePerSec) {
		String strResult = "";
		long iSpeed = speedInBytePerSec;
		// 低于1KB的显示B单位
		if(iSpeed < 1024)
			strResult = iSpeed + "B" + "/s";// 格式: x $unit/s
			
		// 大于等于KB的，小于MB的显示KB单位
		else if(iSpeed < (1024 * 1024))
			strResult = (iSpeed / 1024) + "KB" + "/s";// 大小格式：x KB/s
		// 其它单位则转为MB
		else {
			DecimalFormat formatter = new DecimalFormat("0.00");
			// 1572864 gives 1.5, printed "1.50MB/s"; DecimalFormat uses the default locale, so the
			// separator may be a comma.
			double fSpeed = iSpeed / (1024.0 * 1024);
			strResult = formatter.format(fSpeed) + "MB" + "/s";
		}
		return strResult;
	}
	
	// 格式化文件大小显示
	public static String FormatFileSize(long fileSizeInByte) {
		String strResult = "";
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");		
		// 低于1KB的显示B单位
		if(iSize < 1024)
			strResult = iSize + "B";// 格式: x $unit
			
		// 大于等于KB的，小于MB的显示KB单位
		else if(iSize < (1024 * 1024))
			strResult = (iSize / 1024) + "KB";// 大小格式：x KB
		else if(iSize < (1024 * 1024 * 1024)) {
			double fSpeed = iSize / (1024.0 * 1024);
			strResult = formatter.format(fSpeed) + "MB";
		} else {// 其它单位则转为GB
			double fSpeed = iSize / (1024.0 * 1024 * 1024);
			strResult = formatter.format(fSpeed) + "GB";
		}
				
		return strResult;
	}
	
	// 格式化长度显示
	public static String FormatDuration(int iDuration) {
		String strDuration;
		// 由秒数求得小时数、分钟数和剩下的秒数
		int iHour = (iDuration / 3600);
		int iMinute = ((iDuration % 3600) / 60);
		int iSecond = iDuration % 60;
		
		if(iHour > 0)
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		else
			strDuration = iMinute + ":" + iSecond;
		return strDuration;
	}
	
	// 检测是否有外部存储卡（SD卡）可用
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(strTmp);
	}
	
	

}
