/*
 * Holds one ringtone entry as four integers (id, ringtone resource id, list index, icon id), all
 * settable except the id, and builds a display title from the index and a RingtoneManager type
 * constant.
 */
package com.eltaDor;

import android.media.RingtoneManager;

public class Ringtone {
    
	public static final String RINGTONE_TYPE="Ringtone";
	public static final String NOTIFICATION_TYPE="Notification";
	public static final String ALARM_TYPE="Alarm";
	
	private int id;	
	private int ringtoneId;
	private int index;
	private int iconid;
	
	
	public Ringtone(int iId, int iRingtoneid,int iIndex,int icon) {
		super();
		this.id=iId;
		this.ringtoneId=iRingtoneid;
		this.index=iIndex;
		this.iconid=icon;
			
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public int getRingoneId()
	{
		return this.ringtoneId;
	}
	
	public int getIconId()
	{
		return this.iconid;
	}
	
	/**
	 * Maps the type to a label, then builds "sr_" + label + space + index; for TYPE_ALARM and
	 * index 3 the result is "sr_Alarm 3", while any other type leaves the label empty and gives
	 * "sr_ 3".
	 */
	public String getTitle(int type)
	{
		String strTmp="";
		switch(type){
		case RingtoneManager.TYPE_RINGTONE:
			strTmp=RINGTONE_TYPE;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strTmp=NOTIFICATION_TYPE;
			break;
		case RingtoneManager.TYPE_ALARM:
			strTmp=ALARM_TYPE;
			break;
		}
		StringBuffer sblocal=new StringBuffer();
		sblocal.append("sr_");		
		sblocal.append(strTmp).append(' ').append(index);
		return sblocal.toString();
	}
	
	
	public void setIndex(int iIndex)
	{
		this.index=iIndex;
	}
	
	public void setRingtoneId(int iringtoneId)
	{
		this.ringtoneId=iringtoneId;
	}
	
	public void setIconId(int icon)
	{
		this.iconid=icon;
	}
	

	
}
