/*
 * Static helpers that turn byte counts, byte rates and second counts into short display strings
 * with 1024-based units, plus a check for mounted external storage that getFile uses to pick its
 * base directory.
 */
package com.beldaLia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
    public static String FormatSpeed(long speedInBytePerSec) {
        String strSpeed;
        long iSpeed = speedInBytePerSec;
        DecimalFormat fnum = new DecimalFormat("0.00");
        double fSpeed;
        
        // Below 1024 prints raw bytes; the KB branch truncates by integer division, e.g. 1500
        // gives 1KB/s, while the MB branch keeps two decimals, e.g. 3145728 gives 3.00MB/s, with
        // the default locale's decimal separator.
        if(iSpeed < 1024) {
            strSpeed = String.valueOf(iSpeed) + "B/s";
        } else if (iSpeed < 1024*1024) {
            iSpeed = iSpeed/1024;
            strSpeed = String.valueOf(iSpeed) + "KB/s";
        } else {
            fSpeed = (double)(iSpeed/(1024.00*1024.00));
            strSpeed = fnum.format(fSpeed);
            strSpeed += "MB/s";
        }
        return strSpeed;
    }
    
    public static String FormatFileSize(long fileSizeInByte) {
        String strSize;
        long iSize = fileSizeInByte;
        DecimalFormat fnum = new DecimalFormat("0.00");
        double fSpeed;
        
        if(iSize < 1024) {
            strSize = String.valueOf(iSize) + "B";
        } else if (iSize < 1024*1024) {
            iSize = iSize/1024;
            strSize = String.valueOf(iSize) + "KB";
        } else if (iSize < 1024*1024*1024){
            fSpeed = (double)(iSize/(1024.00*1024.00));
            strSize = fnum.format(fSpeed);
            strSize += "MB";
        } else {
            fSpeed = (double)(iSize/(1024.00*1024.00*1024.00));
            strSize = fnum.format(fSpeed);
            strSize += "GB";
        }
        
        return strSize;
    }
    
    public static String FormatDuration(int iDuration) {
        int iHour;
        int iMinute;
        int iSecond;
        String strDuration;
        // Fields are not zero-padded: 3725 gives 1:2:5 and 65 gives 1:5; the hour field appears
        // only from 3600 seconds.
        iHour = iDuration/3600;
        iMinute = (iDuration%3600)/60;
        iSecond = iDuration%60;
        if(iHour > 0) {
            strDuration = String.valueOf(iHour)+":"+String.valueOf(iMinute)+":"+String.valueOf(iSecond);
        } else {
            strDuration = String.valueOf(iMinute)+":"+String.valueOf(iSecond);
        }
        return strDuration;
    }
    
    public static boolean hasStorage(){
        String strTmp = Environment.getExternalStorageState();
        
        // True only for the MEDIA_MOUNTED state, so media mounted read-only counts as no storage.
        return Environment.MEDIA_MOUNTED.equals(strTmp);
    }

}
