/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display strings,
 * and report whether external storage is mounted, which MyFavoriteActivity.getFile uses to choose
 * its root folder.
 */
package com.nordaRia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
    /**
     * Below 1024 it prints whole bytes, below 1 MiB whole kilobytes truncated by integer division,
     * and above that megabytes to two decimals. For example, 1536 gives "1KB/s" and 3145728 gives
     * "3.00MB/s".
     */
    public static String FormatSpeed(long speedInBytePerSec) {
        long iSpeed = speedInBytePerSec;
        DecimalFormat formatter = new DecimalFormat("0.00");
        String strSpeed = null;
        if (iSpeed < 1024) {
            strSpeed = iSpeed + "B/s";
        } else if (iSpeed < 1024 * 1024) {
            iSpeed = iSpeed / 1024;
            strSpeed = iSpeed + "KB/s";
        } else {
            double fSpeed = (double) iSpeed / (1024 * 1024);
            strSpeed = formatter.format(fSpeed) + "MB/s";
        }
        return strSpeed;
    }

    /**
     * Same steps with a gigabyte tier added. The int product 1024*1024*1024 is 1073741824, which
     * fits in an int, and 1610612736 bytes prints "1.50GB".
     */
    public static String FormatFileSize(long fileSizeInByte) {
        long iSize = fileSizeInByte;
        DecimalFormat formatter = new DecimalFormat("0.00");
        String strSpeed = null;
        if (iSize < 1024) {
            strSpeed = iSize + "B";
        } else if (iSize < 1024 * 1024) {
            iSize = iSize / 1024;
            strSpeed = iSize + "KB";
        } else if (iSize < 1024 * 1024 * 1024) {
            double fSpeed = (double) iSize / (1024 * 1024);
            strSpeed = formatter.format(fSpeed) + "MB";
        } else {
            double fSpeed = (double) iSize / (1024 * 1024 * 1024);
            strSpeed = formatter.format(fSpeed) + "GB";
        }
        return strSpeed;
    }

    /**
     * Fields are not zero-padded: 3725 seconds gives "1:2:5" and 65 gives "1:5".
     */
    public static String FormatDuration(int iDuration) {
        int iHour = iDuration / 3600;
        int iMinute = (iDuration % 3600) / 60;
        int iSecond = iDuration % 60;
        String strDuration = null;
        if (iHour > 0) {
            strDuration = iHour + ":" + iMinute + ":" + iSecond;
        } else {
            strDuration = iMinute + ":" + iSecond;
        }
        return strDuration;
    }

    public static boolean hasStorage() {
        // True only for MEDIA_MOUNTED; a read-only or any other state counts as no storage.
        String strTmp = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(strTmp)) {
            return true;
        } else {
            return false;
        }
    }
}
