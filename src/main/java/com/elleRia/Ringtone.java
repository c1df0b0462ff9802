/*
 * Holds one sound entry's id, list index, raw sound resource id and icon id, and builds a display
 * title for it from a numeric type code.
 */
package com.elleRia;

public class Ringtone {

	private int id;
	private int index;
	private int ringtoneId;
	private int iconid;
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String ALARM_TYPE = "Alarm";

	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon) {
		id = iId;
		ringtoneId = iRingtoneid;
		index = iIndex;
		iconid=icon;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public int getRingoneId() {
		return ringtoneId;
	}

	public int getIconId() {
		return iconid;
	}
	
	/**
	 * Codes 1, 2 and 4 pick Ringtone, Notification and Alarm; any other code leaves the type
	 * empty. Example: index 3 with code 2 gives "sr_Notification 3", while code 3 gives "sr_ 3".
	 */
	public String getTitle(int paramInt) {
		String strTmp = "";
		switch (paramInt) {
		case 1:
			strTmp = RINGTONE_TYPE;
			break;
		case 2:
			strTmp = NOTIFICATION_TYPE;
			break;
		case 4:
			strTmp = ALARM_TYPE;
			break;
		}
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_");
		sblocal.append(strTmp).append(' ').append(index);
		return sblocal.toString();
	}

	public void setIndex(int iIndex) {
		index = iIndex;
	}
	
	public void setRingtoneId(int iringtoneId){
		ringtoneId=iringtoneId;
	}
	
	public void setIconId(int iicon){
		iconid=iicon;
	}
}
