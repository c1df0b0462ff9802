/*
 * Holds one ringtone entry as four ints (an id, a ringtone id, a display index and an icon id)
 * with getters and setters, and builds a display title from the index and a RingtoneManager type.
 */
package com.dravoLor;

import android.media.RingtoneManager;

public class Ringtone
{
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";

	private int id; 
	
	private int index;
	
	private int ringtoneId;
	
	private int iconid;

	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon)
	{
		id = iId;
		ringtoneId = iRingtoneid;
		index = iIndex;
		iconid = icon;
	}

	public int getId()
	{
		return id;
	}
	public int getIndex()
	{
		return index;
	}

	public int getRingoneId()
	{
		return ringtoneId;
	}

	public int getIconId()
	{
		return iconid;
	}

	/**
	 * For TYPE_RINGTONE and index 3 the result is "sr_Ringtone 3"; any type outside the three
	 * cases leaves the word empty, giving "sr_ 3".
	 */
	public String getTitle(int type)
	{
		String strTmp = "";
		switch(type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			strTmp = "Ringtone";
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strTmp = "Notification";
			break;
		case RingtoneManager.TYPE_ALARM:
			strTmp = "Alarm";
			break;
		default:
			break;
		}
		
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_");
		sblocal.append(strTmp).append(' ').append(index);
		
		return sblocal.toString();
	}

	/*
	 * Set 的同事 把title给改了
	 */
	public void setIndex(int iIndex)
	{
		index = iIndex ;
	}
	
	public void setRingtoneId(int iringtoneId)
	{
		ringtoneId = iringtoneId;
	}
	
	public void setIconId(int icon)
	{
		iconid = icon;
	}
}
