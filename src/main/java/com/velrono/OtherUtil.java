package com.velrono;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	// 把字节按单位划分
	public static String FormatSpeed(long speed_byte_per_sec) {
		long iSpeed = speed_byte_per_sec;

		// Thresholds are binary: 1024 bytes for KB and 1048576 for MB. KB values are truncated, so
		// 2047 gives "1KB/s".
		if (iSpeed < 1024) // 小于1024（1KB）
		{// 显示： 直接用B/S 为单位 ，直接上显示速度
			return iSpeed + "B/s";
		} else if (iSpeed < 1024 * 1024) // 小1M
		{// 显示： 用KB/S
			iSpeed = iSpeed / 1024;// 把iSpeed 用 KB/s 显示
			return iSpeed + "KB/s";
		} else // MB为单位
		{// 2个整数相除 （带小数点）
			DecimalFormat df = new DecimalFormat("0.00");// 小数点后2位 精度
			// Dividing by a double keeps the fraction, so 1572864 gives "1.50MB/s".
			double speed_mb = iSpeed / (1024.0 * 1024);
			String speed_s = df.format(speed_mb);
			return speed_s + "MB/s";
		}
	}

	// 格式化文件大小
	public static String FormatFileSize(long fileSizeDouble) {
		long iFileSize = fileSizeDouble;

		DecimalFormat df = new DecimalFormat("0.00");

		if (iFileSize < 1024) // 小于1K
		{
			return iFileSize + "B"; // 用b显示文件大小
		} else if (iFileSize < 1024l * 1024) // 小于1M
		{
			iFileSize = iFileSize / 1024;
			return iFileSize + "KB"; // 显示 文件大小 用KB
		} else if (iFileSize < 1024l * 1024l * 1024) // 小于1G
		{
			double file_mb = iFileSize / (1024.0 * 1024); // 先获取
															// 兆为单位的文件大小
			String file_s_mb = df.format(file_mb); // 保留2位小数
			return file_s_mb + "MB"; // 显示 文件大小 用 MB
		} else // G为单位的大小
		{
			double file_gb = iFileSize / (1024.0 * 1024 * 1024);
			String file_s_gb = df.format(file_gb); // 保留2位小数
			return file_s_gb + "GB";
		}

	}

	/**
	 * Input is in seconds. Parts are not zero padded, so 3725 gives "1:2:5" and 65 gives "1:5".
	 */
	public static String FormatDuration(int songDuration) {
		String duration;
		int seconds = songDuration;
		// 1.首先先得到小时
		int hour = seconds / 3600;
		// 2.得到分钟
		int minute = (seconds % 3600) / 60;
		// 3.得到秒
		int second = seconds % 60;

		if (hour > 0)
			duration = hour + ":" + minute + ":" + second;
		else
			duration = minute + ":" + second;

		return duration;
	}
	
	// 检查外部存储是否已挂载
	public static boolean hasStorage() {
		// Storage mounted read-only reports a different state, so it counts as absent.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}
