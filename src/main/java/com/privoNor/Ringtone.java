/*
 * Holds the numbers that identify one ringtone entry (an id, a ringtone id, an icon id and a
 * position index) and builds a display title from the index and a RingtoneManager sound type.
 */
package com.privoNor;

import android.media.RingtoneManager;

public class Ringtone 
{
	private int id;
	private int index;
	private int ringtoneId;
	private int iconid;
	
	public final static String RINGTONE_TYPE="Ringtone";
	public final static String NOTIFICATION_TYPE="Notification";
	public final static String ALARM_TYPE="Alarm";
	
	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon)
	{
		id=iId;
		ringtoneId=iRingtoneid;
		index=iIndex;
		iconid=icon;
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
	 * The title comes from the argument's type label and the stored index, giving "sr_" + label +
	 * space + index; e.g. RingtoneManager.TYPE_ALARM with index 3 gives "sr_Alarm 3".
	 */
	public String getTitle(int paramInt) 
	{
		String strTmp="";
		switch (paramInt)
		{
		// Any value that is not one of the three RingtoneManager types keeps the label empty, so
		// index 3 gives "sr_ 3".
		default:
		break;
	    case RingtoneManager.TYPE_RINGTONE:
	    	strTmp="Ringtone";    
	    	break;
	    case RingtoneManager.TYPE_NOTIFICATION:
	    	strTmp="Notification";
		    break;
		case RingtoneManager.TYPE_ALARM:
		    strTmp="Alarm";	    
		   	break;
		}
		StringBuffer sblocal = new StringBuffer();
    	sblocal.append("sr_");
    	sblocal.append(strTmp).append(' ').append(index);
		return sblocal.toString();
	}
	//Setter
	public void setIndex(int iIndex)
	{
		index=iIndex;
	}
	public void setRingtoneId(int iringtoneId)
	{
		ringtoneId=iringtoneId;
	}
	public void setIconId(int icon)
	{
		iconid=icon;
	}
	
}
