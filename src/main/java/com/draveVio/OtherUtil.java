/*
 * Static helpers that turn byte counts, speeds and second counts into short display strings, and
 * report whether external storage is mounted; MyFavoriteActivity's getFile uses hasStorage to pick
 * its root directory.
 */
package com.draveVio;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

    /**
     * Values under 1024 show as bytes, values below 1 MiB as whole kilobytes by integer division
     * (1536 gives "1KB/s"), and larger values as megabytes with two decimals (1572864 gives
     * "1.50MB/s").
     */
    public static String FormatSpeed(long speedInBytePerSec)
    {
        long iSpeed = speedInBytePerSec;
        String strSpeed;
        if( iSpeed < 1024 ){
            strSpeed = iSpeed + "B/s";
        }
        else if( iSpeed < 1024 * 1024 ) {
            iSpeed /= 1024 ;
            strSpeed = iSpeed + "KB/s";
        }
        else {
            DecimalFormat formatter = new DecimalFormat("0.00");
            double fSpeed = (double)iSpeed / (1024.0*1024.0);
            strSpeed = formatter.format(fSpeed) + "MB/s";
        }

        return strSpeed;

    }

    /**
     * Same tiers as FormatSpeed, plus a gigabyte tier from 1 GiB up; 3221225472 gives "3.00GB".
     */
    public static String FormatFileSize(long fileSizeInByte)
    {
        long iSize = fileSizeInByte ;
        String strSize;
        DecimalFormat formatter = new DecimalFormat("0.00");
        if( iSize < 1024) {
            strSize = iSize + "B" ;
        }
        else if ( iSize < 1024 * 1024 ) {
            iSize /= 1024 ;
            strSize = iSize + "KB";
        }
        else if ( iSize < 1024 * 1024 * 1024 ) {
            double fSpeed = (double)iSize / (1024.0*1024.0);
            strSize = formatter.format(fSpeed) + "MB";
        }
        else {
            double fSpeed = (double)iSize / (1024.0*1024.0*1024.0);
            strSize = formatter.format(fSpeed) + "GB";
        }

        return strSize;
    }


    /**
     * Splits seconds into hours, minutes and seconds without zero padding: 3725 gives "1:2:5" and
     * 65 gives "1:5", with the hour dropped when it is zero.
     */
    public static String FormatDuration(int iDuration)
    {
        int iHour = iDuration / (60 * 60) ;
        int iMinute = (iDuration % (60 * 60)) / 60 ;
        int iSecond = iDuration % 60 ;
        String strDuration ;
        if( iHour > 0 ) {
            strDuration = iHour + ":" + iMinute + ":" + iSecond ;
        }
        else {
            strDuration = iMinute + ":" + iSecond ;
        }

        return strDuration ;
    }
    /**
     * True only when the state is MEDIA_MOUNTED; a read-only mount reports another state and
     * counts as no storage.
     */
    public static boolean hasStorage()
    {
        String strTmp = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(strTmp);
    }
}
