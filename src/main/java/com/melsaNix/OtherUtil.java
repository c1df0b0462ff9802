/*
 * Static helpers that format byte rates, second counts and byte sizes as text using 1024-based
 * steps, and report whether external storage is mounted.
 */
package com.melsaNix;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

    /**
     * 格式化速度
     * @param speedInBytePerSec 速度,单位：byte/s
     * @return 格式化后的速度,单位:B/s,KB/s,MB/s
     */
    public static String FormatSpeed(long speedInBytePerSec)
    {
        String strSpeed;
        long iSpeed = speedInBytePerSec;
        if(iSpeed < 1024)
        {
            strSpeed = iSpeed + "B/s";
        }
        else if(iSpeed < 1024 * 1024)
        {
            // Integer division drops the fraction: 1536 gives "1KB/s", while 1572864 reaches the
            // MB branch as "1.50MB/s".
            iSpeed /= 1024;
            strSpeed = iSpeed + "KB/s";
        }
        else
        {
            DecimalFormat formatter = new DecimalFormat("0.00");
            double fSpeed = iSpeed / (1024.0 * 1024.0);
            strSpeed = formatter.format(fSpeed) + "MB/s";
        }
        return strSpeed;
    }

    /**
     * 格式化时间
     * @param iDuration 时长,单位:秒
     * @return 格式化后的时间,例如:65秒格式化后为1:5
     */
    public static String FormatDuration(int iDuration)
    {
        String strDuration;
        // Fields are not zero-padded: 3725 seconds gives 1, 2 and 5, so "1:2:5"; under an hour the
        // hour field is omitted.
        int iHour = iDuration / 3600;
        int iMinute = iDuration % 3600 / 60;
        int iSecond = iDuration % 60;
        if(iHour > 0)
        {
            strDuration = iHour + ":" + iMinute + ":" + iSecond;
        }
        else
        {
            strDuration = iMinute + ":" + iSecond;
        }
        return strDuration;
    }

    //is SDcard exist?
    public static boolean hasStorage(){

        String strTmp = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts, so read-only or absent storage gives false.
        if(android.os.Environment.MEDIA_MOUNTED.equals(strTmp)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 格式化文件大小
     * @param fileSizeInByte 文件大小,单位：字节
     * @return 格式化后的文件大小,单位:B,KB,MB,GB
     */
    public static String FormatFileSize(long fileSizeInByte)
    {
        String strFileSize;
        long iSize = fileSizeInByte;
        DecimalFormat formatter = new DecimalFormat("0.00");
        // Same steps as FormatSpeed plus a GB tier at 1073741824 bytes and up; for example,
        // 3221225472 gives "3.00GB".
        if(iSize < 1024)
        {
            strFileSize = iSize + "B";
        }
        else if(iSize < 1024 * 1024)
        {
            iSize /= 1024;
            strFileSize = iSize + "KB";
        }
        else if(iSize < 1024 * 1024 * 1024)
        {
            double fSpeed = iSize / (1024.0 * 1024.0);
            strFileSize = formatter.format(fSpeed) + "MB";
        }
        else
        {
            double fSpeed = iSize / (1024.0 * 1024.0 * 1024.0);
            strFileSize = formatter.format(fSpeed) + "GB";
        }
        return strFileSize;
    }

}
