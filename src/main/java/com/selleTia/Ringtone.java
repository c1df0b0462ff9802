/*
 * Holds four ints for one ringtone entry (an id, a ringtone id, a position index and an icon id),
 * lets all but the id be changed, and builds a title from a RingtoneManager type constant plus the
 * index.
 */
package com.selleTia;

import android.media.RingtoneManager;

public class Ringtone {
	public final static String RINGTONE_TYPE="Ringtone";
	public final static String NOTIFICATION_TYPE="Notification";
	public final static String ALARM_TYPE="Alarm";
	private int id;
	private int ringtoneId;
	private int index;
	private int iconid;
	public Ringtone(int iId,int iRingtoneid,int iIndex,int icon){
		id=iId;
		ringtoneId=iRingtoneid;
		index=iIndex;
		this.iconid=icon;
	}
	public  int getId() {
		return id;
	}
	public  int getIndex() {
		return index;
	}

	public  int getRingoneId() {
		return ringtoneId;
	}
	public  int getIconId() {
		return iconid;
	}
	/**
	 * Maps the type to a label, and any other type leaves it empty: TYPE_ALARM with index 3 gives
	 * "sr_Alarm 3", an unknown type with index 3 gives "sr_ 3".
	 */
	public String getTitle(int type) {
		String strTmp = "";
		switch(type) {
			case RingtoneManager.TYPE_RINGTONE:
				strTmp = RINGTONE_TYPE;
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				strTmp = NOTIFICATION_TYPE;
				break;

			case RingtoneManager.TYPE_ALARM:
				strTmp = ALARM_TYPE;
				break;
		}
		
		StringBuffer sblocal = new StringBuffer();
		
		sblocal.append("sr_").append(strTmp).append(' ').append(index);
		
		return sblocal.toString();
	}
	public void setIndex(int iIndex) {
		index = iIndex;
	}
	public void setRingtoneId(int iringtoneId) {
		ringtoneId=iringtoneId;
	}
	public void setIconId(int icon) {
		this.iconid = icon;
	}

}
