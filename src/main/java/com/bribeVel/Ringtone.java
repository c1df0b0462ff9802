/*
 * Holds one sound entry's numeric ids (an id, a ringtone resource id, a list index and an icon id)
 * and builds a display title from a RingtoneManager type code plus the index.
 */
package com.bribeVel;

import android.media.RingtoneManager;

public class Ringtone {
	
	/** Ringtone type*/
	public static final String RINGTONE_TYPE = "Ringtone";
	/** Notification type*/
	public static final String NOTIFICATION_TYPE = "Notification";
	/** Alarm type*/
	public static final String ALARM_TYPE = "Alarm";

	/** The id */
	private int id;
	/** The index */
	private int index;
	/** The Ringtone id */
	private int ringtoneId;
	/** The id of the icon*/
	private int iconid;
	public Ringtone(int iId, int iRingtoneid, int iIndex,int icon) {
		super();
		id = iId;
		ringtoneId = iRingtoneid;
		index = iIndex;
		iconid = icon;
		
	}
	
	public int getId(){
		return id;
	}

	public int getIndex(){
		return index;
	}
	
	public int getRingoneId(){
		return ringtoneId;
	}
	
	public int getIconId(){
		return iconid;
	}

	/**
	 * Maps the type code to a word and joins it as "sr_" + word + space + index; for example,
	 * TYPE_ALARM with index 3 gives "sr_Alarm 3". Any other code adds no type word.
	 */
	public String getTitle(int type){
		
		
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
			default:				
				
		}
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_");
		sblocal.append(strTmp).append(' ').append(index);
		
		return sblocal.toString();
	}
	
	public void setIndex(int iIndex){
		index = iIndex;
	}
	
	public void setRingtoneId(int iringtoneId){
		ringtoneId = iringtoneId;
	}
	
	public void setIconId(int icon){
		iconid = icon;
	}

}
