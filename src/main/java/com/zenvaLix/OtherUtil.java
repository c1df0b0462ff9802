package com.zenvaLix;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * Static formatting helpers and a storage check. The constructor does nothing.
 */
public class OtherUtil
{

	public OtherUtil()
	{

	}

	/**
	 * Format transfer speed info to string, using the unit B/s, KB/s or MB/s
	 * 
	 * @param speedInByte
	 *            speed in byte per second
	 * @return Formated string, like {512B/s, 20KB/s, 2.33MB/s}
	 */
	public static String FormatSpeed(long speedInByte)
	{
		String strSpeed; // string to return
		long iSpeed = speedInByte; // speed length
		// Speeds below 1 MB/s use integer division, e.g. 1536 becomes "1KB/s" and 2047 also
		// becomes "1KB/s".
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
			// Speeds of 1 MB/s and up keep two decimals, e.g. 3145728 becomes "3.00MB/s".
			DecimalFormat fmt = new DecimalFormat("0.00");
			double fSpeed = (double) iSpeed / (double) (1024 * 1024);
			strSpeed = fmt.format(fSpeed) + "MB/s";
		}
		return strSpeed;
	}

	/**
	 * Format fileSize to show like {320.40MB, 5.34GB}
	 * 
	 * @param fileSizeInByte
	 *            file size in byte
	 * @return Formated string
	 */
	public static String FormatFileSize(long fileSizeInByte)
	{
		String strFileSize; // string to return
		long iSize = fileSizeInByte;
		DecimalFormat fmt = new DecimalFormat("0.00");

		if (iSize < 1024)
		{
			strFileSize = iSize + "B";
		}
		else if (iSize < 1024 * 1024)
		{
			// The KB range truncates, e.g. 1536 gives "1KB". The MB and GB ranges keep two
			// decimals.
			iSize /= 1024;
			strFileSize = iSize + "KB";
		}
		else if (iSize < 1024 * 1024 * 1024)
		{
			double fSize = (double) iSize / (double) (1024 * 1024);
			strFileSize = fmt.format(fSize) + "MB";
		}
		else
		{
			double fSize = (double) iSize / (double) (1024 * 1024 * 1024);
			strFileSize = fmt.format(fSize) + "GB";
		}

		return strFileSize;
	}

	/**
	 * Format the duration in second to format like {1:14:54}
	 * 
	 * @param iDuration
	 *            duration in seconds.
	 * @return formated string
	 */
	public static String FormatDuration(int iDuration)
	{
		String strDuration;

		// Fields are not zero-padded, e.g. 4494 gives "1:14:54" and 65 gives "1:5". The hour part
		// is dropped when it is zero.
		int iHour = iDuration / 3600;
		int iMinute = iDuration % 3600 / 60;
		int iSecond = iDuration % 60;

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
	 * Test whether the external storage is mounted.
	 */
	public static boolean hasStorage()
	{
		String strTmp;
		strTmp = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED, so a read-only mount counts as no storage.
		return Environment.MEDIA_MOUNTED.equals(strTmp);
	}
}
