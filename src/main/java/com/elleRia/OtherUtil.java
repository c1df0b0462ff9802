/*
 * Static formatting helpers that turn byte rates, byte sizes and second counts into short display
 * strings, plus a check for mounted external storage. The size and speed helpers use 1024-based
 * units.
 */
package com.elleRia;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {

	
	public static String FormatSpeed(long iSpeed) {
        String strSpeed = "";
        if (iSpeed < 1024) {
            strSpeed = iSpeed + "B/s";
        } else if (iSpeed < 1048576) {
            // Integer division truncates, so 1536 gives "1KB/s"; at 1048576 and above two decimals
            // are kept, so 1572864 gives "1.50MB/s".
            iSpeed = iSpeed / 1024;
            strSpeed = iSpeed + "KB/s";
        } else {
            // DecimalFormat follows the default locale, so the decimal separator may be a comma.
            DecimalFormat df = new DecimalFormat("0.00");
            double speed = iSpeed / 1048576.00;
            strSpeed = df.format(speed) + "MB/s";
        }

        return strSpeed;
    }
	
	
      
	  public static String FormatFileSize(long iSize) {
       String strSize = "";
       DecimalFormat df = new DecimalFormat("0.00");
       // Same steps as FormatSpeed with an added GB tier at 1073741824; 5368709120 gives "5.00GB".
       if (iSize < 1024) {
           strSize = iSize + "B";
       } else if (iSize < 1048576) {
           iSize = iSize / 1024;
           strSize = iSize + "KB";
       } else if (iSize < 1073741824) {
           double l = iSize / 1048576.00;
           strSize = df.format(l) + "MB";
       }
       else {
           double l = iSize / 1073741824.00;
           strSize = df.format(l) + "GB";
       }       
       return strSize;
   }
    
	  public static String FormatDuration(int iDuration) {
        String strDuration = "";
        int iHour = iDuration / 3600;
        int iMini = (iDuration % 3600) / 60;
        // Parts are not zero-padded: 3725 seconds gives "1:2:5" and 65 gives "1:5".
        int iSecond = iDuration % 60;

        if (iHour > 0) {
            strDuration = iHour + ":" + iMini + ":" + iSecond;
        } else {
            strDuration = iMini + ":" + iSecond;
        }

        return strDuration;
    }
    
	 public static boolean hasStorage() {
	        String state = Environment.getExternalStorageState();
	        // Only a fully mounted state counts; a read-only mount returns false.
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
}
