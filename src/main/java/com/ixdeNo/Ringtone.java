package com.ixdeNo;

import android.media.RingtoneManager;

/**
 * A Ringtone with its id, its id in the media library, its index and its icon.
 */
public class Ringtone {
	/**
	 * Distinct from ringtoneId, which is the id in the media library.
	 */
	private int id;
	/**
	 * id in media library
	 */
	private int ringtoneId;
	private int index;
	private int iconid;
	
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";
	
	/**
	 * 
	 * @param iId Id.
	 * @param iRingtoneid Id in media library.
	 * @param iIndex Index.
	 * @param icon Icon id.
	 */
	public Ringtone(int iId, int iRingtoneid,int iIndex,int icon){
		this.id = iId;
		this.ringtoneId=iRingtoneid;
		this.index=iIndex;
		iconid=icon;
	}
	
	/**
	 * Get id of ringtone.
	 */
	public int getId(){
		return this.id;
	}
	
	/**
	 * Get index.
	 */
	public int getIndex(){
		return index;
	}
	
	/**
	 * Get id in media library.
	 */
	public int getRingoneId(){
		return this.ringtoneId;
	}
	
	/**
	 * Get icon id.
	 */
	public int getIconId(){
		return this.iconid;
	}
	
	/**
	 * Get title of ring
	 * @param ringtonetype Notification/Alarm/Ringtone
	 */
	public String getTitle(int ringtonetype){
		// An unrecognised type leaves this empty, so the title keeps prefix and index with no type
		// name, as "sr_ 3".
		String strTmp="";
		switch (ringtonetype) {
		case RingtoneManager.TYPE_RINGTONE:
			strTmp=RINGTONE_TYPE;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			strTmp=NOTIFICATION_TYPE;
			break;
		case RingtoneManager.TYPE_ALARM:
			strTmp=ALARM_TYPE;
			break;
		default:
			break;
		}
		StringBuffer sblocal=new StringBuffer();
		// For example, TYPE_ALARM with index 3 gives "sr_Alarm 3".
		sblocal.append("sr_").append(strTmp).append(' ').append(this.index);
		return sblocal.toString();
	}
	
	public void setIndex(int iIndex){
		this.index=iIndex;
	}
	
	public void setRingtoneId(int iringtoneId){
		this.ringtoneId=iringtoneId;
	}
	
	public void setIconId(int icon){
		this.iconid=icon;
	}
}
