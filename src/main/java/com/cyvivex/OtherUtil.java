/*
 * Static helpers that turn byte counts, transfer rates and second counts into short display
 * strings, plus a check that external storage is mounted.
 */
package com.cyvivex;

import java.text.DecimalFormat;

public class OtherUtil {

	public OtherUtil() {

	}
	
    /**
     * Below 1024 gives raw bytes. Below 1 MiB gives whole kilobytes, truncated, so 1536 gives
     * "1KB/s". Above that gives two decimals in the default locale, so 1572864 gives "1.50MB/s".
     */
    public static String FormatSpeed(long speedInBytePerSec)
    {
            long iSpeed = speedInBytePerSec;
            String strSpeed = null;
            if(iSpeed < 1024)
            {
                    strSpeed = iSpeed + "B/s";
            }
            else if(iSpeed < 1024*1024)
            {
                    iSpeed /= 1024;
                    strSpeed = iSpeed + "KB/s";
            }
            else
            {
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    double fSpeed = (double)iSpeed / (1024*1024);
                    strSpeed = formatter.format(fSpeed) + "MB/s";
            }
            
            return strSpeed;
    }
    
    /**
     * Same tiers as FormatSpeed plus gigabytes; 1024*1024*1024 still fits in an int, and
     * 3221225472 gives "3.00GB".
     */
    public static String FormatFileSize(long fileSizeInByte)
    {
            long iSize = fileSizeInByte;
            String strSize = null;
            DecimalFormat formatter = new DecimalFormat("0.00");
            if(iSize < 1024)
            {
                    strSize = iSize + "B";
            }
            else if(iSize < 1024*1024)
            {
                    iSize /= 1024;
                    strSize = iSize + "KB";
            }
            else if(iSize < 1024*1024*1024)
            {
                    double fSpeed = (double)iSize / (1024*1024);
                    strSize = formatter.format(fSpeed) + "MB";
            }
            else
            {
                    double fSpeed = (double)iSize / (1024*1024*1024);
                    strSize = formatter.format(fSpeed) + "GB";
            }
            
            return strSize;
    }
    
    /**
     * Parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
     */
    public static String FormatDuration(int iDuration) // seconds
    {
    	    String strDuration = null;
    	    int iHour = iDuration / 3600;
    	    int iMinute = (iDuration % 3600) / 60;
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
    
    /**
     * True only for MEDIA_MOUNTED, so a read-only mount counts as no storage.
     */
    public static boolean hasStorage(){
    	String strTmp = android.os.Environment.getExternalStorageState();
    	if(android.os.Environment.MEDIA_MOUNTED.equals(strTmp))
    		return true;
    	else
    		return false;
    }
}
