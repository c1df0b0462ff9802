/*
 * Static, stateless helpers that turn byte counts, transfer speeds and second counts into display
 * strings, plus a check for mounted external storage. Sizes and speeds use binary units of 1024.
 */
package com.bridaDor;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * 格式化速度显示
	 */
	public static String FormatSpeed(long speedInBytePerSec) { // 格式化speed
		String strSpeed = null;
		final long _1k = 1024;
		final long _1m = _1k * _1k;

		long iSpeed = speedInBytePerSec;
		// Under 1 KiB shows bytes, and under 1 MiB shows truncated whole kilobytes, so 1536 gives
		// 1KB/s. Anything larger shows megabytes to two decimals in the default locale, so 3145728
		// gives 3.00MB/s.
		if (iSpeed < _1k) {
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < _1m) {
			iSpeed /= _1k;
			strSpeed = iSpeed + "KB/s";
		} else {
			double fSpeed = 0;
			DecimalFormat df = new DecimalFormat("0.00");
			fSpeed = (double) iSpeed / (double) _1m;
			strSpeed = df.format(fSpeed) + "MB/s";
		}

		return strSpeed;
	}

	/**
	 * 格式化文件大小显示
	 */
	public static String FormatFileSize(long fileSizeInByte) {

		String strSize = null;
		final long _1k = 1024;
		final long _1m = _1k * _1k;
		final long _1g = _1m * _1k;

		long iSize = fileSizeInByte;
		DecimalFormat df = new DecimalFormat("0.00");

		// Uses the same bands plus gigabytes, and negative input stays in the byte band; 2621440
		// gives 2.50MB and 5368709120 gives 5.00GB.
		if (iSize < _1k) {
			strSize = iSize + "B";
		} else if (iSize < _1m) {
			iSize /= _1k;
			strSize = iSize + "KB";
		} else if (iSize < _1g) {

			double fSpeed = 0;
			fSpeed = (double) iSize / (double) _1m;
			strSize = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = 0;
			fSpeed = (double) iSize / (double) _1g;
			strSize = df.format(fSpeed) + "GB";
		}
		return strSize;
	}

	/**
	 * 格式化时间，由秒钟得到小时，分钟和秒钟
	 */
	public static String FormatDuration(int iDuration) {

		String strDuration = null;

		// Fields are not zero-padded: 3725 gives 1:2:5 and 65 gives 1:5.
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;

		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}

		return strDuration;
	}

	public static boolean hasStorage() {
		String state = Environment.getExternalStorageState();
		// Read-only media does not match MEDIA_MOUNTED, so it counts as no storage.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

}
