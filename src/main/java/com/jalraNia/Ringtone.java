/*
 * Holds one sound entry as four plain integer fields, which are set through the constructor and
 * changeable through setters (except id), and builds a display title from its index and a ringtone
 * type.
 */
package com.jalraNia;

import android.media.RingtoneManager;

public class Ringtone
{
	public static final String ALARM_TYPE = "Alarm";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String RINGTONE_TYPE = "Ringtone";

	private int id;
	private int ringtoneId;
	private int index;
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
	 * Maps a RingtoneManager type constant to its label constant, then appends the index; for
	 * example TYPE_ALARM with index 3 gives "sr_Alarm 3", while any other type leaves the label
	 * empty, giving "sr_ 3".
	 */
	public String getTitle(int paramInt)
	{
		String strTmp = "";
		switch (paramInt)
		{
			case RingtoneManager.TYPE_RINGTONE:
				strTmp = RINGTONE_TYPE;
				break;

			case RingtoneManager.TYPE_ALARM:
				strTmp = ALARM_TYPE;
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				strTmp = NOTIFICATION_TYPE;
				break;
		}
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_").append(strTmp).append(' ').append(index);
		return sblocal.toString();
	}

	public void setIndex(int iIndex)
	{
		index = iIndex;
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
