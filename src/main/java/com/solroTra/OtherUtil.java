/*
 * Static helpers that turn byte counts, transfer speeds and second counts into short display
 * strings using 1024-based units, plus a check that external storage is mounted, which getFile
 * uses to choose its base folder.
 */
package com.solroTra;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * 
 * Formatting and storage helpers.
 * 
 */
public class OtherUtil {

	/*
	 * Formats a speed given in bytes per second.
	 */
	public static String FormatSpeed(long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;
		String strFileSize = "";
		// Below 1 MB the KB figure is truncated by integer division, so 1536 gives "1KB/s"; from
		// 1048576 up two decimals are shown, so 1572864 gives "1.50MB/s".
		if (iSpeed < 1024) {
			strFileSize = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed /= (1024);
			strFileSize = iSpeed + "KB/s";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (1024 * 1024);
			strFileSize = decimalFormat.format(fSpeed) + "MB/s";
		}
		return strFileSize;
	}

	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String strFileSize = "";
		// Same bands as FormatSpeed with an extra GB band; 1024*1024*1024 still fits in an int,
		// and 3221225472 gives "3.00GB".
		if (iSize < 1024) {
			strFileSize = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize /= (1024);
			strFileSize = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024) {
			double fSpeed = (double) iSize / (1024 * 1024);
			strFileSize = decimalFormat.format(fSpeed) + "MB";
		} else {
			double fSpeed = (double) iSize / (1024 * 1024 * 1024);
			strFileSize = decimalFormat.format(fSpeed) + "GB";
		}
		return strFileSize;
	}

	public static String FormatDuration(int iDuration) {
		// Fields are not zero-padded: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, or
		// "1:2:5"; under an hour only minutes and seconds appear.
		int iHour = iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		String strDuration = "";
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}
		return strDuration;
	}

	/**
	 * get the storage device status, if the device can be read ,return true
	 * else return false
	 * 
	 * @return true if external storage is mounted
	 */
	public static boolean hasStorage() {
		String strTmp = Environment.getExternalStorageState();
		// Only the fully mounted state counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(strTmp))
			return true;
		return false;
	}
}
