/*
 * Static helpers that turn byte counts, byte rates and second counts into display strings, and
 * report whether external storage is mounted.
 */
package com.calmeTix;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {		
	public static String FormatSpeed(long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;

		String result;
		// Below 1 MiB the KB value is truncated by integer division, so 1536 gives "1KB/s"; from 1
		// MiB up, DecimalFormat shows two decimals in the default locale.
		if (iSpeed < 1024) {
			result = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed /= 1024;
			result = iSpeed + "KB/s";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (1024.0 * 1024);

			result = df.format(fSpeed) + "MB/s";
		}
		return result;
	}
		
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		String result;
		DecimalFormat df = new DecimalFormat("0.00");

		if (iSize < 1024) {
			result = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize /= 1024;
			result = iSize + "KB";
		} else if(iSize < 1024*1024*1024) {
			double fSpeed = (double) iSize / (1024.0 * 1024);
			result = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024.0 * 1024 * 1024);
			result = df.format(fSpeed) + "GB";
		}
		return result;
	}
	
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;

		String strDuration;
		// Parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}
	
	public static boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only media reports false.
		boolean isReady = Environment.MEDIA_MOUNTED.equals(state);
		return isReady;
	}
}
