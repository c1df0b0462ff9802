/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings,
 * and report whether external storage is mounted.
 */
package com.eltaDor;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

	/** Formats a transfer speed given in bytes per second. */
	public static String FormatSpeed(long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;
		String strSpeed;
		// Thresholds use 1024. KB values are cut down by integer division, so 1536 gives "1KB/s",
		// while values from 1048576 up show two decimals, so 1572864 gives "1.50MB/s".
		if (iSpeed < 1024)
			strSpeed = iSpeed + "B/s";
		else if (iSpeed < 1024 * 1024) {
			iSpeed /= 1024;
			strSpeed = iSpeed + "KB/s";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (1024.0 * 1024.0);
			strSpeed = df.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	/** Formats a file size given in bytes. */
	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat df = new DecimalFormat("0.00");
		String strSize;
		// Same tiers as FormatSpeed plus a GB tier from 1073741824 bytes. DecimalFormat follows
		// the default locale, so the decimal mark may be a comma.
		if (iSize < 1024)
			strSize = iSize + "B";
		else if (iSize < 1024 * 1024) {
			iSize /= 1024;
			strSize = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (1024.0 * 1024.0);
			strSize = df.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024.0 * 1024.0 * 1024.0);
			strSize = df.format(fSpeed) + "GB";
		}
		return strSize;
	}

	/** Formats a duration given in seconds. */
	public static String FormatDuration(int iDuration) {
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		String strDuration;
		// Parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
		if (iHour > 0)
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		else
			strDuration = iMinute + ":" + iSecond;

		return strDuration;
	}

	/** Whether external storage is mounted. */
	public static boolean hasStorage() {
		// getFile falls back to /data/ when this returns false.
		String strTmp = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED.equals(strTmp));
	}
}
