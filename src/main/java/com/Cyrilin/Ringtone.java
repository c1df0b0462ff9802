/*
 * Holds one ringtone entry as four integer fields and builds a display title from its index and a
 * RingtoneManager type constant; every field except id can be changed after construction.
 */
package com.Cyrilin;

import android.media.RingtoneManager;

public class Ringtone {

	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";
	/**
	 * These are plain ints whose meaning is set by the caller; id has no setter, so it is fixed by
	 * the constructor.
	 */
	private int id;
	private int ringtoneId;
	private int index;
	private int	iconid;
	
	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon){

		this.id = iId;
		this.ringtoneId = iRingtoneid;
		this.index = iIndex;
		this.iconid = icon;
	}
	
	public int getId(){
		return this.id;
	}
	
	public int getIndex(){
		return this.index;
	}
	
	public int getRingoneId(){
		return this.ringtoneId;
	}
	public int getIconId(){
		return iconid;
	}
		
	// Builds a title of the form "sr_<Type> <index>" for the given RingtoneManager type
	public String getTitle(int type){
		// An unmatched type leaves this text empty, so index 4 gives "sr_ 4"; TYPE_ALARM with
		// index 3 gives "sr_Alarm 3".
		String strTmp = "";
		switch(type){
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
		StringBuffer sb = new StringBuffer();
		sb.append("sr_");
		sb.append(strTmp).append(' ').append(index);
		return sb.toString();
	}
	
	public void setIndex(int iIndex){
		this.index = iIndex;
	}
	
	public void setRingtoneId(int iringtoneId){
		this.ringtoneId = iringtoneId;
	}
	public void setIconId(int icon){
		iconid = icon;
	}
}
