/*
 * Static helpers that turn byte rates, byte sizes and second counts into short text, and check
 * whether external storage is mounted.
 */
package com.Cyrilin;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
  /**
   * KB uses integer division, so 1536 gives "1KB/s"; from 1048576 up it shows two decimals, so
   * 1572864 gives "1.50MB/s".
   */
  public static String FormatSpeed(long speedInBytePerSec) {
      long iSpeed = speedInBytePerSec;
      String strSpeed;

      if (iSpeed < 1024)
          strSpeed = iSpeed + "B/s";
      else if (iSpeed < 1024 * 1024) {
          iSpeed /= 1024;
          strSpeed = iSpeed + "KB/s";
      } else {
          DecimalFormat formatter = new DecimalFormat("0.00");
          double fSpeed = iSpeed / (1024.0 * 1024);
          strSpeed = formatter.format(fSpeed) + "MB/s";
      }

      return strSpeed;
  }

  /**
   * Same steps as FormatSpeed plus GB from 1073741824, which still fits in an int; 3221225472
   * gives "3.00GB".
   */
  public static String FormatFileSize(long fileSizeInByte) {
      long iSize = fileSizeInByte;
      String strSize;
      DecimalFormat formatter = new DecimalFormat("0.00");

      if (iSize < 1024)
          strSize = iSize + "B";
      else if (iSize < 1024 * 1024) {
          iSize /= 1024;
          strSize = iSize + "KB";
      } else if (iSize < 1024 * 1024 * 1024) {
          double fSpeed = iSize / (1024.0 * 1024);
          strSize = formatter.format(fSpeed) + "MB";
      } else {
          double fSpeed = iSize / (1024.0 * 1024 * 1024);
          strSize = formatter.format(fSpeed) + "GB";
      }

      return strSize;
  }

  /**
   * Parts are not zero-padded: 3725 gives "1:2:5" and 65 gives "1:5".
   */
  public static String FormatDuration(int iDuration) {
      int iHour = iDuration / 3600;
      int iMinute = (iDuration % 3600) / 60;
      int iSecond = iDuration % 60;
      String strDuration;

      if (iHour > 0)
          strDuration = iHour + ":" + iMinute + ":" + iSecond;
      else
          strDuration = iMinute + ":" + iSecond;

      return strDuration;
  }
  public static boolean hasStorage()
  {
      // True only for MEDIA_MOUNTED, so a read-only mount counts as no storage.
      String strTmp = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(strTmp))
          return true;
      else
          return false;
  }
}
