/*
 * Holds one ringtone entry's ids, list position and icon resource, and builds a display key from a
 * RingtoneManager type and the current position.
 */
package com.fenraNo;

import android.media.RingtoneManager;

public class Ringtone {
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";
	
	private int id, ringtoneId, index;
	private int iconid;

	public Ringtone(int iId, int iRingtoneid, int iIndex, int icon) {
		this.id = iId;
		this.ringtoneId = iRingtoneid;
		this.index = iIndex;
		this.iconid = icon;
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
	 * Maps the type to a label, leaving it empty for unknown types, then prefixes "sr_":
	 * TYPE_ALARM with index 3 gives "sr_Alarm 3", and an unknown type with index 3 gives "sr_ 3".
	 */
	public String getTitle(int paramInt) {
		String strTmp = "";
		switch (paramInt) {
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
			break;
		}

		StringBuffer sblocal = new StringBuffer();

		sblocal.append("sr_");

		sblocal.append(strTmp).append(' ').append(index);

		return sblocal.toString();
	}

	public void setIndex(int iIndex) {
		this.index = iIndex;
	}
	
	public void setRingtoneId(int iringtoneId) {
		this.ringtoneId = iringtoneId;
	}
	
	public void setIconId(int icon) {
		this.iconid = icon;
	}
}
