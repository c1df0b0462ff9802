/*
 * Holds a ringtone entry's ids, list index and icon id as mutable ints, and builds a title key
 * from a type code and the index.
 */
package com.lanviVio;

public class Ringtone
{

	private int id;
	private int ringtoneId;
	private int index;
	private int iconid;

	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";

	public Ringtone(int iId, int iRingtoneid, int iIndex,int icon)
	{
		this.id = iId;
		this.ringtoneId = iRingtoneid;
		this.index = iIndex;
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
	public int getIconId(){
		return this.iconid;
	}
	public String getTitle(int paramInt)
	{
		String strTmp = "";
		// Codes 1, 2 and 4 pick the type word and any other code leaves it empty, so code 2 with
		// index 3 gives "sr_Notification 3" and code 3 gives "sr_ 3".
		switch (paramInt)
		{
		case 1:
			strTmp = "Ringtone";
			break;
		case 2:
			strTmp = "Notification";
			break;
		case 4:
			strTmp = "Alarm";
		}
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_");
		sblocal.append(strTmp).append(' ').append(this.index);
		return sblocal.toString();
	}

	public void setIndex(int iIndex)
	{
		this.index = iIndex;
	}

	public void setRingtoneId(int iringtoneId)
	{
		this.ringtoneId = iringtoneId;
	}
	public void setIconId(int icon){
		iconid=icon;
	}
}
