/*
 * Static helpers that turn byte counts, transfer speeds and second counts into short display
 * strings, and that report whether external storage is mounted.
 */
package com.evraNia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	/**
	 * Under 1024 shows whole bytes; under 1 MiB, integer division truncates to whole KB, so 1536
	 * becomes "1KB/s"; above that, two decimals in MB, so 3145728 becomes "3.00MB/s".
	 */
	public static   String FormatSpeed(long speedInBytePerSec) {

		long iSpeed = speedInBytePerSec;
		DecimalFormat df = new DecimalFormat("0.00");
		String resultString = "0B";
		if (iSpeed < 1024L) {
			resultString = iSpeed + "B/s";
		} else if (iSpeed < 1024L * 1024L) {
			iSpeed = iSpeed / 1024L;
			resultString = iSpeed + "KB/s";
		} else {
			double fSpeed = (double) ((double) iSpeed / (double) (1024L * 1024L));
			resultString = df.format(fSpeed) + "MB/s";
		}

		return resultString;

	}
	/**
	 * Uses the same tiers as FormatSpeed plus a GB tier, so 1610612736 becomes "1.50GB".
	 */
	public static   String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat df = new DecimalFormat("0.00");
		String resultString = "0B";
		if (iSize < 1024L) {
			resultString = iSize + "B";
		} else if (iSize < 1024L * 1024L) {
			iSize = iSize / 1024L;
			resultString = iSize + "KB";
		} else if (iSize < 1024L * 1024L * 1024L) {
			double fSize = (double) ((double) iSize / (double) (1024L * 1024L));
			resultString = df.format(fSize) + "MB";
		} else {
			double fSize = (double) ((double) iSize / (double) (1024L * 1024L * 1024L));
			resultString = df.format(fSize) + "GB";
		}

		return resultString;
	}

	/**
	 * Fields are not zero-padded: 3725 seconds gives "1:2:5", and 65 gives "1:5".
	 */
	public static   String FormatDuration(int iDuration) {

		int iHour = iDuration / 60 / 60;
		int iMinute = iDuration % (60 * 60) / 60;
		int iSecond = iDuration % 60;
		String strDuration = "";
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}
	public static   boolean hasStorage() {
		
		String str = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, including
		// read-only, returns false.
		if ("mounted".equals(str)) {
			return true;
		} else {
			return false;
		}
	}
}
