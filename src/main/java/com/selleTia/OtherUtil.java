/*
 * Static helpers that turn byte counts, byte rates and second counts into display text, and a
 * check for mounted external storage, which getFile uses to choose its base folder.
 */
package com.selleTia;

import android.os.Environment;

import java.text.DecimalFormat;

/** 
 * <br> 类描述: 数据格式化操作类 
 */
public class OtherUtil
{
    /**
     * 格式化速度文字显示
     * 
     * @param iSpeed
     * @return 速度文字
     */
    public static String FormatSpeed(long iSpeed)
    {
        String strSpeed;
        // Units step by 1024. The KB branch uses integer division, so 1536 gives "1KB/s". The MB
        // branch keeps two decimals, so 1572864 gives "1.50MB/s". Negative values fall into the
        // B/s branch.
        if (iSpeed < 1024)
        {
            strSpeed = iSpeed + "B/s";
        }
        else if (iSpeed < 1024 * 1024)
        {
            iSpeed /= 1024;
            strSpeed = iSpeed + "KB/s";
        }
        else
        {
            DecimalFormat formatter = new DecimalFormat("0.00");
            double fSpeed = iSpeed / (1024 * 1024.0);
            strSpeed = formatter.format(fSpeed) + "MB/s";
        }
        return strSpeed;
    }

    /**
     * 格式化文件大小文字显示
     * 
     * @param iSize
     * @return 文件大小文字
     */
    public static String FormatFileSize(long iSize)
    {
        String strSize;
        DecimalFormat formatter = new DecimalFormat("0.00");
        if (iSize < 1024)
        {
            strSize = iSize + "B";
        }
        else if (iSize < 1024 * 1024)
        {
            iSize /= 1024;
            strSize = iSize + "KB";
        }
        else if (iSize < 1024 * 1024 * 1024)
        {
            double fSpeed = iSize / (1024 * 1024.0);
            strSize = formatter.format(fSpeed) + "MB";
        }
        else
        {
            double fSpeed = iSize / (1024 * 1024 * 1024.0);
            strSize = formatter.format(fSpeed) + "GB";
        }
        return strSize;
    }

    /**
     * 格式化时间文本显示
     * 
     * @param iDuration
     * @return 时间文本
     */
    public static String FormatDuration(int iDuration)
    {
        // The input is in seconds, and parts are not zero-padded: 3725 gives "1:2:5" and 65 gives
        // "1:5".
        int iHour = iDuration / (60 * 60);
        int iMinute = (iDuration % (60 * 60)) / 60;
        int iSecond = iDuration % 60;

        String strDuration;

        if (iHour > 0)
        {
            strDuration = iHour + ":" + iMinute + ":" + iSecond;
        }
        else
        {
            strDuration = iMinute + ":" + iSecond;
        }
        return strDuration;
    }

    /**
     * 判断是否SD卡已经存在
     * 
     * @return 判断结果
     */
    public static boolean hasStorage()
    {
        boolean bHasStorage = false;
        String strTmp = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (Environment.MEDIA_MOUNTED.equals(strTmp))
        {
            bHasStorage = true;
        }
        return bHasStorage;
    }
}
