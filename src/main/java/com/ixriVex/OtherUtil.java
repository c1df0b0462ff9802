/*
 * Turns byte rates, byte sizes and second counts into short display strings, and reports whether
 * external storage is mounted; each formatter picks the largest unit whose threshold the value
 * reaches.
 */
package com.ixriVex;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	 public static String FormatSpeed(long speedInBytePerSec)
	  {
	   long iSpeed = speedInBytePerSec;
	   String strSpeed;
	   // Below 1024 the value stays in bytes. The KB branch uses integer division, so 1536 gives
	   // "1KB/s", while 3145728 gives "3.00MB/s". There is no GB unit for speeds.
	   if(iSpeed < 1024)
		    strSpeed = iSpeed + "B/s";
	   else if( iSpeed < 1024 * 1024)
	   {
	    iSpeed /= 1024;
	    strSpeed = iSpeed + "KB/s";
	   }
	   else
	   {
	    DecimalFormat formatter = new DecimalFormat("0.00");
	    double fSpeed = iSpeed/(1024.0 * 1024.0);
	    strSpeed = formatter.format(fSpeed) + "MB/s";
	   }
	   return strSpeed;
	  }
	 
	 public static String FormatFileSize(long fileSizeInByte)
	  {
	   long iSize = fileSizeInByte;
	   DecimalFormat formatter = new DecimalFormat("0.00");
	   String strSize;
	   if(iSize < 1024)
		    strSize = iSize + "B";
	   else if( iSize < 1024 * 1024)
	   {
	    iSize /= 1024;
	    strSize = iSize + "KB";
	   }
	   else if( iSize < 1024 * 1024 * 1024)
	   {
	    double fSpeed = iSize/(1024.0 * 1024.0);
	    strSize = formatter.format(fSpeed) + "MB";
	   }
	   else
	   {
	    double fSpeed = iSize/(1024.0 * 1024.0 * 1024.0);
	    strSize = formatter.format(fSpeed) + "GB";
	   }
	   return strSize;
	  }
	 
	 public static String FormatDuration(int iDuration)
	  {
	   // The parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
	   int iHour = iDuration/3600;
	   int iMinute = (iDuration%3600)/60;
	   int iSecond = iDuration%60;
	   
	   String strDuration;
	   if(iHour > 0)
		   strDuration = iHour + ":" + iMinute + ":" + iSecond;
	   else
		    strDuration = iMinute + ":" + iSecond;
	   return strDuration;
	  }
	 
	   public static boolean hasStorage()
	   {
	     String  strTmp = Environment.getExternalStorageState();
	     // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
	     return Environment.MEDIA_MOUNTED.equals(strTmp);
	   }
}
