/*
 * Holds one ringtone entry as four integers (id, ringtone id, list index and icon id) and builds a
 * display title from its index and a RingtoneManager type.
 */
package com.velveRix;

import android.media.RingtoneManager;

/**
 * RingtoneEntity
 */
public class Ringtone {
	private int id;
	private int index;
	private int ringtoneId;
	private int iconid;

	public static final String ALARM_TYPE = "Alarm";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String RINGTONE_TYPE = "Ringtone";

	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon) {
		id = iId;
		ringtoneId = iRingtoneid;
		index = iIndex;
		iconid = icon;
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
	 * get Ringtone name
	 * 
	 * @param type
	 * @return ring name
	 */
	public String getTitle(int type) {
		// Stays empty for any type other than ringtone, notification or alarm, so an unknown type
		// with index 2 yields "sr_ 2".
		String str = "";
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			str = RINGTONE_TYPE;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			str = NOTIFICATION_TYPE;
			break;
		case RingtoneManager.TYPE_ALARM:
			str = ALARM_TYPE;
			break;
		}
		StringBuffer sblocal = new StringBuffer();
		sblocal.append("sr_");
		// For TYPE_ALARM and index 3 the result is "sr_Alarm 3".
		sblocal.append(str).append(' ').append(index);
		return sblocal.toString();
	}

	public void setIndex(int iIndex) {
		index = iIndex;
	}

	public void setRingtoneId(int iringtoneId) {
		ringtoneId = iringtoneId;
	}

	public void setIconId(int icon) {
		iconid = icon;
	}
}
