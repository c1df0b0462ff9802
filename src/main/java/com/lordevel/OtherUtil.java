/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings,
 * plus a check of whether external storage is mounted, which MyFavoriteActivity uses to pick a
 * root folder for files.
 */
package com.lordevel;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

    /**
     * Below 1024 the raw value is shown; below 1 MiB integer division drops the fraction, so 1536
     * gives "1KB/s"; above that two decimals are kept, so 1572864 gives "1.50MB/s". Negative
     * values fall into the first branch.
     */
    public static String FormatSpeed(long speedInBytePerSec) {
        long iSpeed = speedInBytePerSec;
        String s;
        if (iSpeed < 1024) {
            s = iSpeed + "B/s";
        } else if (iSpeed < 1024 * 1024) {
            iSpeed /= 1024;
            s = iSpeed + "KB/s";
        } else {
            DecimalFormat formatter = new DecimalFormat("0.00");
            double fSpeed = iSpeed / (1024 * 1024.0);
            s = formatter.format(fSpeed) + "MB/s";
        }
        return s;
    }

    /**
     * Same scale as FormatSpeed with a GB step above 1024^3, which still fits in an int;
     * 3221225472 gives "3.00GB".
     */
    public static String FormatFileSize(long fileSizeInByte) {
        long iSize = fileSizeInByte;
        DecimalFormat formatter = new DecimalFormat("0.00");
        String s;
        if (iSize < 1024) {
            s = iSize + "B";
        } else if (iSize < 1024 * 1024) {
            iSize /= 1024;
            s = iSize + "KB";
        } else if (iSize < 1024 * 1024 * 1024) {
            double fSpeed = iSize / (1024 * 1024.0);
            s = formatter.format(fSpeed) + "MB";
        } else {
            double fSpeed = iSize / ((double) 1024 * 1024 * 1024);
            s = formatter.format(fSpeed) + "GB";
        }
        return s;
    }
    
    /**
     * Parts are not zero-padded: 3725 seconds gives "1:2:5" and 65 gives "1:5".
     */
    public static String FormatDuration(int iDuration) {
        // second
        int iHour = iDuration / 3600;
        int iMinute = iDuration % 3600 / 60;
        int iSecond = iDuration % 60;
        String strDuration;
        if (iHour > 0)
            strDuration = iHour + ":" + iMinute + ":" + iSecond;
        else
            strDuration = iMinute + ":" + iSecond;
        return strDuration;
    }
    
    /**
     * True only for the fully mounted state, so storage mounted read-only counts as absent.
     */
    public static boolean hasStorage(){
		String strTmp = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(strTmp);

    }
}
