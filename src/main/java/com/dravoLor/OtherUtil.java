/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings,
 * plus a mounted-storage check that MyFavoriteActivity.getFile uses to pick its base directory.
 */
package com.dravoLor;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * Other utils.
 */
public class OtherUtil {

	public static String FormatSpeed(long speedInBytePerSec) {
		long iSpeed = speedInBytePerSec;
		String strSpeed = null;

		// Tiers step by 1024; the KB tier uses integer division, so 1536 gives 1KB/s, while
		// 1572864 reaches the MB tier as 1.50MB/s.
		if (iSpeed < 1024) {
			strSpeed = iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) {
			iSpeed = iSpeed / 1024;
			strSpeed = iSpeed + "KB/s";
		} else {
			DecimalFormat formatter = new DecimalFormat("0.00");
			double fSpeed = iSpeed / (1024.0 * 1024);

			strSpeed = formatter.format(fSpeed) + "MB/s";
		}

		return strSpeed;
	}

	public static String FormatFileSize(long fileSizeInByte) {
		long iSize = fileSizeInByte;
		DecimalFormat formatter = new DecimalFormat("0.00");
		String strSize = null;

		if (iSize < 1024) {
			strSize = iSize + "B";
		} else if (iSize < 1024 * 1024) {
			iSize = iSize / 1024;
			strSize = iSize + "KB";
		} else if (iSize < 1024 * 1024 * 1024){
			double fSpeed = iSize / (1024.0 * 1024);
			strSize = formatter.format(fSpeed) + "MB";
		} else {
			double fSpeed = iSize / (1024.0 * 1024 * 1024);
			strSize = formatter.format(fSpeed) + "GB";
		}

		return strSize;
	}

	public static String FormatDuration(int iDuration) {
		int iHour= iDuration / 3600;
		int iMinute = (iDuration % 3600) / 60;
		int iSecond = iDuration % 60;
		String strDuration = null;

		// Input is in seconds and fields are not zero-padded: 3725 gives 1:2:5 and 65 gives 1:5.
		if (iHour > 0) {
			strDuration = iHour + ":" + iMinute + ":" + iSecond;
		} else {
			strDuration = iMinute + ":" + iSecond;
		}

		return strDuration;
	}

    /**
     * Returns whether the SD card is available.
     * 
     * @return true if the SD card is available.
     */
    public static boolean hasStorage() {
        String strTmp = Environment.getExternalStorageState();

        // Only the fully mounted state counts; read-only or absent media return false.
        if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
            return true;
        }

        return false;
    }
}
