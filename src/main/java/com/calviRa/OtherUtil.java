/*
 * Formats byte rates, byte sizes and second counts as short display strings, and checks whether
 * external storage is mounted, which getFile uses to pick its base folder.
 */
package com.calviRa;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

	/**
	 * Below 1024 prints bytes, kilobytes are truncated by integer division, and megabytes keep two
	 * decimals: 1536 gives "1KB/s", 3145728 gives "3.00MB/s".
	 */
	public static String FormatSpeed(long iSpeed) {
		String strSpeed = "";

		if (iSpeed < 1024) {
			strSpeed = iSpeed + "B/s";
		} else 
			if (iSpeed < 1024 * 1024) {
			iSpeed /= 1024;
			strSpeed = iSpeed + "KB/s";
		} else {
			double fSpeed = 0;

			DecimalFormat formatter = new DecimalFormat("0.00");
			fSpeed = (double) iSpeed / (1024 * 1024);

			strSpeed = formatter.format(fSpeed) + "MB/s";
		}

		return strSpeed;
	}

	public static String FormatFileSize(long iSize) {
		String strSize = "";

		DecimalFormat formatter = new DecimalFormat("0.00");

		// Same tiers as FormatSpeed plus GB; 1024*1024*1024 still fits in an int.
		if (iSize < 1024) {
			strSize = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize /= 1024;
			strSize = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (1024 * 1024);
			strSize = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024 * 1024 * 1024);
			strSize = formatter.format(fSpeed) + "GB";
		}

		return strSize;
	}

	/**
	 * No zero padding, and hours are dropped when zero: 3725 gives "1:2:5", 65 gives "1:5".
	 */
	public static String FormatDuration(int iDuration) {
		String strDuration = "";

		int iHour = 0;
		int iMinute = 0;
		int iSecond = 0;

		iHour = (int) (iDuration / 3600);
		iMinute = (int) ((iDuration % 3600) / 60);
		iSecond = (int) ((iDuration % 3600) % 60);

		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}

		return strDuration;
	}
	
	/**
	   * 是否有SD卡
	   * @return 已挂载则为true
	   */
	public static boolean hasStorage(){
	  String sdState = Environment.getExternalStorageState();
	  return Environment.MEDIA_MOUNTED.equals(sdState);
	}	
}
