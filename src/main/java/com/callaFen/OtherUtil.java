/*
 * Static helpers that turn byte rates, byte sizes and second counts into short display text, and
 * that report whether external storage is mounted.
 */
package com.callaFen;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	/**
	 * Below 1024 shows whole bytes, below 1 MiB truncates to whole KB (2047 gives 1KB/s), and
	 * larger rates show two decimals of MB (1572864 gives 1.50MB/s).
	 */
	public static String FormatSpeed(long iSpeed){
		
		String s=null;
		
		if(iSpeed<1024){
			
			s=iSpeed+"B/s";
			
		}
		else if(iSpeed<1024*1024){
			
			iSpeed/=1024;
			
			s=iSpeed+"KB/s";
			
		}
		else{
			
			DecimalFormat formatter = new DecimalFormat("0.00");
			
			double fSpeed=(double)iSpeed/(1024*1024);
			
			s=formatter.format(fSpeed)+"MB/s";
		}
		
		
		return s;
	}
	
	/**
	 * Uses the same tiers as FormatSpeed plus GB; for example, 3221225472 gives 3.00GB.
	 */
	public static String FormatFileSize(long iSize){
		
		String s=null;
		
		DecimalFormat formatter = new DecimalFormat("0.00");
		
		if(iSize<1024){
			
			s=iSize+"B";
			
		}
		else if(iSize<1024*1024){
			
			iSize/=1024;
			
			s=iSize+"KB";
			
		}
		else if(iSize<1024*1024*1024){
			
			double fSpeed=(double)iSize/(1024*1024);
			
			s=formatter.format(fSpeed)+"MB";
		}
		else{
			
			double fSpeed=(double)iSize/(1024*1024*1024);
			
			s=formatter.format(fSpeed)+"GB";
			
		}
		
		
		return s;
	}
	
	/**
	 * Fields are not zero-padded: 3725 seconds gives 1:2:5 and 65 gives 1:5.
	 */
	public static String FormatDuration(int iDuration){
		
		String strDuration=null;
		
		int iHour=0;
		
		int iMinute=0;
		
		int iSecond=0;
		
		iHour=iDuration/3600;
		
		iMinute=(iDuration%3600)/60;
		
		iSecond=iDuration%60;
		
		if(iHour>0){
			
			strDuration=""+iHour+":"+iMinute+":"+iSecond;
			
		}
		else{
			
			strDuration=""+iMinute+":"+iSecond;
			
		}
		
		return strDuration;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
	 */
	public static boolean hasStorage() {
		// 首先判断手机是否存在sdcard
		String state;
		state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)){
			return true;
		}

		return false;
	}
	
}
