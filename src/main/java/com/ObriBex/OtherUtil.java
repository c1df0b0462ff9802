/*
 * Static text helpers that format byte rates, byte sizes and second counts, plus a check for
 * mounted external storage, which getFile uses to choose a root folder.
 */
package com.ObriBex;

import android.os.Environment;

import java.text.DecimalFormat;

public class OtherUtil {
	
	 /**
	  * Values under 1024 print as whole bytes. Values under 1 MiB are divided by 1024 and
	  * truncated, so 1536 gives 1KB/s. Larger values get two decimals in the default locale's
	  * format, so 1572864 gives 1.50MB/s.
	  */
	 public static String FormatSpeed(long speedInBytePerSec) {
		  String strSpeed="";
		  long iSpeed=speedInBytePerSec;
		  if (iSpeed<1024)
			  strSpeed=iSpeed+"B/s";
		  else if (iSpeed<1048576)
		  {
			  iSpeed=iSpeed/1024;
			  strSpeed=iSpeed+"KB/s";
		   }
		  else
		  {
			  DecimalFormat formatter=new DecimalFormat("0.00");
			  double fSpeed=(double)(iSpeed/1048576.0);
			  strSpeed=formatter.format(fSpeed)+"MB/s";
		  }
		  return strSpeed;
	 }
	 /**
	  * Uses the same tiers as FormatSpeed plus a GB tier from 1 GiB; negative sizes fall into the
	  * B tier.
	  */
	 public static String FormatFileSize(long fileSizeInByte){
		 String strFileSize="";
		 long iSize=fileSizeInByte;
		 DecimalFormat formatter=new DecimalFormat("0.00");
		 if (iSize<1024)
			 strFileSize=iSize+"B";
		 else if (iSize<1048576)
		 {
			 iSize=iSize/1024;
			 strFileSize=iSize+"KB";
		 }
		 else if(iSize<1073741824)
		 {
			 double fSpeed=(double)(iSize/1048576.0);
			 strFileSize=formatter.format(fSpeed)+"MB";
		 }
		 else
		 {
			 double fSpeed=(double)(iSize/1073741824.0);
			 strFileSize=formatter.format(fSpeed)+"GB";
			 }
		 return strFileSize;
	 }
	 
	 /**		
	  * 	iDuration unit is second		
	  * 	
	  */		
	 public static String FormatDuration(int iDuration){		
		 String strDuration="";		
		 int iTime=iDuration;		
		 int iHour=(int)(iTime/3600);		
		 int iMinute=(int)((iTime%3600)/60);		
		 int iSecond=(int)(iTime%60);		
		 
		 // Fields are not zero-padded: 3725 gives 1:2:5, and 65 gives 1:5.
		 if (iHour > 0) {
			 strDuration=iHour+":"+iMinute+":"+iSecond;		
		 } else {
			 strDuration=iMinute+":"+iSecond;					
		 }
		 return strDuration;		
	 }
	 /**		
	  * 	whether have sd card or not 		
	  */		
	 public static boolean hasStorage() {		
		 // Only MEDIA_MOUNTED counts, so read-only or removed media return false.
		 String strTmp = Environment.getExternalStorageState();		
		 if (Environment.MEDIA_MOUNTED.equals(strTmp) == true) {		
			 return true;		
		 } else {		
			 return false;		
		 }		
	 }
}
