package com.BrasaNex;

import android.media.RingtoneManager;

/**
 * Represents a Ringtone that lets it be assigned to a ring, notification or
 * alarm sound
 */
public class Ringtone {
	// Types available
	public static final String RINGTONE_TYPE = "Ringtone";
	public static final String NOTIFICATION_TYPE = "Notification";
	public static final String ALARM_TYPE = "Alarm";

	private int id; // ringtone id
	private int ringtoneId;
	private int index;
	private int iconid;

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
	 * @return Returns a specially formatted name for the ringtone to use as the
	 *         label or the desired type
	 */
	public String getTitle(int type) {
		// An unrecognised type leaves this empty, so the title becomes "sr_ " followed by the
		// index.
		String strTmp = "";
		switch (type) {
		case RingtoneManager.TYPE_ALARM: {
			strTmp = ALARM_TYPE;
			break;
		}
		case RingtoneManager.TYPE_NOTIFICATION: {
			strTmp = NOTIFICATION_TYPE;
			break;
		}
		case RingtoneManager.TYPE_RINGTONE: {
			strTmp = RINGTONE_TYPE;
			break;
		}
		default: {
			break;
		}
		}

		// The title is "sr_", the type label, a space and the index: TYPE_ALARM with index 3 gives
		// "sr_Alarm 3".
		StringBuffer sb = new StringBuffer();
		sb.append("sr_");
		sb.append(strTmp).append(' ').append(index);

		return sb.toString();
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
