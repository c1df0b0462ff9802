/*
 * Static helpers that turn byte counts, transfer speeds and second counts into short strings, and
 * that report whether external storage is mounted. Sizes use 1024-based units.
 */
package com.privoNor;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
     /**
      * Formats a speed given in bytes per second as B/s, KB/s or MB/s.
      */
     public static String FormatSpeed(long bytesPerSec) {
          String speedString = "";

          // Below 1024 the raw byte count is shown. Below 1048576 the count is truncated to whole
          // KB, so 1536 gives "1KB/s". Above that, two decimals of MB are shown, so 1572864 gives
          // "1.50MB/s".
          if (bytesPerSec < 1024) {
               speedString = bytesPerSec + "B/s";
          } else if (bytesPerSec < 1048576) {
               bytesPerSec = bytesPerSec / 1024;
               speedString = bytesPerSec + "KB/s";
          } else {
               DecimalFormat df = new DecimalFormat("0.00");
               double spe = bytesPerSec / (double) 1048576;
               speedString = df.format(spe) + "MB/s";
          }
          return speedString;
     }

     /**
      * Formats a file size given in bytes as B, KB, MB or GB.
      */
     public static String FormatFileSize(long sizeInBytes) {
          String sizeString = "";
          DecimalFormat df = new DecimalFormat("0.00");
          if (sizeInBytes < 1024) {
               sizeString = sizeInBytes + "B";
          } else if (sizeInBytes < 1048576) {
               sizeInBytes = sizeInBytes / 1024;
               sizeString = sizeInBytes + "KB";
          } else if (sizeInBytes < 1073741824) {
               double spe = sizeInBytes / (double) 1048576;
               sizeString = df.format(spe) + "MB";
          } else {
               double spe = sizeInBytes / (double) 1073741824;
               sizeString = df.format(spe) + "GB";
          }
          return sizeString;
     }

     /**
      * Parts are not zero-padded, so 3725 gives "1:2:5" and 125 gives "2:5"; the hour part appears
      * only from 3600 seconds upward.
      */
     public static String FormatDuration(int seconds) {
          int iHour = seconds / 3600;
          int iMinute = seconds % 3600 / 60;
          int iSecond = seconds % 60;
          String strDuration = "";
          if (iHour > 0) {
               strDuration = iHour + ":" + iMinute + ":" + iSecond;
          } else {
               strDuration = iMinute + ":" + iSecond;
          }
          return strDuration;
     }

     /**
      * Whether external storage is mounted.
      */
     public static boolean hasStorage() {
          String sdStatus = Environment.getExternalStorageState();
          // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, read-only
          // included, counts as no storage.
          if ("mounted".equals(sdStatus)) {
               return true;
          } else {
               return false;
          }
     }

}
