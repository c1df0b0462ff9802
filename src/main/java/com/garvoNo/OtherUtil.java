/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display strings,
 * plus a check for mounted external storage that MyFavoriteActivity uses to pick its storage root.
 */
package com.garvoNo;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

    /**
     * Format speed
     * 
     * @param speedInBytePerSec
     * @return end with B/s, KB/s or MB/s
     */
    public static String FormatSpeed(long speedInBytePerSec) {
        long iSpeed = speedInBytePerSec;

        String strTmp = null;
        // The KB branch uses integer division and truncates, so 2047 gives 1KB/s. From 1048576 up
        // the value is shown with two decimals, so 1572864 gives 1.50MB/s.
        if (iSpeed < 1024) {
            strTmp = iSpeed + "B/s";
        } else if (iSpeed < (1024 * 1024)) {
            iSpeed /= 1024;
            strTmp = iSpeed + "KB/s";
        } else {
            DecimalFormat formatter = new DecimalFormat("0.00");
            double fSpeed = iSpeed / (1024.0 * 1024.0);
            strTmp = formatter.format(fSpeed) + "MB/s";
        }

        return strTmp;
    }

    public static String FormatFileSize(long fileSizeInByte) {
        long iSize = fileSizeInByte;

        DecimalFormat formatter = new DecimalFormat("0.00");

        String strTmp = null;

        // Uses the same units as FormatSpeed, plus GB; KB values are truncated, while MB and GB
        // keep two decimals.
        if (iSize < 1024) {
            strTmp = iSize + "B";
        } else if (iSize < (1024 * 1024)) {
            iSize /= 1024;
            strTmp = iSize + "KB";
        } else if (iSize < (1024 * 1024 * 1024)) {
            double fSpeed = iSize / (1024.0 * 1024.0);
            strTmp = formatter.format(fSpeed) + "MB";
        } else {
            double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
            strTmp = formatter.format(fSpeed) + "GB";
        }

        return strTmp;
    }

    public static String FormatDuration(int iDuration) {
        // Fields are not zero-padded: 3725 seconds gives 1:2:5, and 65 gives 1:5.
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
        String strTmp = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(strTmp));
    }
}
